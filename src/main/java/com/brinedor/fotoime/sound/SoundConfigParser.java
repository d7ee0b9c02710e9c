/*
 * Turns the bundled sound config JSON into SoundGroup lists for the sound picker, taking the
 * SoundItem objects from SoundRepository. readSoundConfig loads the asset text, parseSoundGroups
 * builds one group per "sound" label, and buildSoundGroupList flattens those groups into a single
 * group of all sounds. Config entries only rename and re-preview sounds the repository already
 * holds; they never create new items.
 */
package com.brinedor.fotoime.sound;

import android.content.Context;

import com.android.inputmethod.keyboard.KeyboardSound;
import com.emoji.input.gif.theme.keyboard.R;
import com.brinedor.fotoime.sound.item.SoundItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoundConfigParser {

    private static String TAG = SoundConfigParser.class.getSimpleName();

    /**
     * 解析声音json串
     *
     * @param jsonStr JSON数据
     * @return List<SoundGroup>
     */
    public static ArrayList<SoundGroup> parseSoundGroups(String jsonStr) {
        // Expects {"data":[{labelName, labelType, subSounds:[{soundType, soundId, soundName,
        // soundPreview}]}]}. A JSON error stops the whole parse and returns the groups built so
        // far. Null input, or a repository holding fewer items than KeyboardSound.sounds, returns
        // an empty list.
        ArrayList<SoundGroup> result = new ArrayList<>();

        if (jsonStr == null) {
            return result;
        }

        SoundRepository repository = SoundRepository.getInstance();
        ArrayList<SoundItem> repositoryItems = repository.getItems();

        if (repositoryItems == null || repositoryItems.size() < KeyboardSound.sounds.length) {        //有错误不处理
            return result;
        }

        //构造声音Map,方便查找
        HashMap<String, SoundItem> itemsById = new HashMap<>();
        for (int i = 0; i < repositoryItems.size(); i++) {
            SoundItem item = repositoryItems.get(i);
            // Ids are stored as decimal strings so they compare directly with soundId strings from
            // the JSON; for example, id 3 is stored under "3".
            itemsById.put("" + item.getId(), item);
        }

        try {
            JSONObject rootObj = new JSONObject(jsonStr);
            if (rootObj.has("data")) {
                JSONArray jsonArray = rootObj.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    SoundGroup group = new SoundGroup();

                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    if (jsonObject.has("labelName")) {
                        group.setName(jsonObject.getString("labelName"));
                    }

                    if (jsonObject.has("labelType")) {
                        String labelType = jsonObject.getString("labelType");

                        //根据labelType来解析
                        if ("sound".equals(labelType)) {
                            if (jsonObject.has("subSounds")) {
                                ArrayList<SoundItem> items = new ArrayList<>();

                                JSONArray items_array = jsonObject.getJSONArray("subSounds");
                                for (int j = 0; j < items_array.length(); j++) {
                                    JSONObject soundsObj = items_array.getJSONObject(j);

                                    if (soundsObj.has("soundType")) {
                                        String soundType = soundsObj.getString("soundType");

                                        //0是本地已存在的声音
                                        if (String.valueOf(0).equals(soundType)) {
                                            // soundId is read with getString, so an entry of type
                                            // "0" without it throws and ends parsing for all later
                                            // labels.
                                            String soundId = soundsObj.getString("soundId");
                                            SoundItem item = itemsById.get(soundId);

                                            if (item != null) {
                                                if (soundsObj.has("soundName")) {
                                                    // The repository's own objects are changed here. The
                                                    // new name and preview therefore persist in
                                                    // SoundRepository for later callers, and the same
                                                    // item can appear in several groups.
                                                    item.setName(soundsObj.getString("soundName"));
                                                }
                                                if (soundsObj.has("soundPreview")) {
                                                    item.setPreviewUrl(soundsObj.getString("soundPreview"));
                                                }

                                                items.add(item);
                                            }
                                        }
                                    }

                                    group.setItems(items);
                                }

                                // A "sound" label with subSounds is added even if none of its ids
                                // matched, which leaves an empty group.
                                result.add(group);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解析本地声音json串
     * 全部声音
     *
     * @return List<SoundGroup>
     */
    public static List<SoundGroup> buildSoundGroupList(Context context, String jsonStr) {
        // Returns null when parsing yields no group. Otherwise it returns a one-element list, or
        // an empty list if every group is empty. Items are copied in group order and repeats are
        // kept: groups [a, b] and [b, c] give one group [a, b, b, c].
        ArrayList<SoundGroup> groups = parseSoundGroups(jsonStr);

        //有错误不处理
        if (groups == null || groups.size() == 0) {
            return null;
        }

        List<SoundGroup> recommendedGroupList = new ArrayList<>();

        //全部声音
        SoundGroup soundGroup = new SoundGroup();
        soundGroup.setName(context.getApplicationContext().getString(R.string.foto_choose_second_item_local));

        ArrayList<SoundItem> items = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            ArrayList<SoundItem> groupItems = groups.get(i).getItems();

            if (groupItems != null && groupItems.size() > 0) {
                for (int j = 0; j < groupItems.size(); j++) {
                    items.add(groupItems.get(j));
                }
            }
        }

        if (items.size() > 0) {
            soundGroup.setItems(items);
            recommendedGroupList.add(soundGroup);
        }

        return recommendedGroupList;
    }

    public static int getDrawableId(Context context, String drawable) {
        int drawableId = 0;

        try {
            // getIdentifier returns 0 when no drawable of that name exists in the fixed package,
            // the same value kept when the lookup throws.
            drawableId = context.getResources().getIdentifier(drawable, "drawable", "com.emoji.input.gif.theme.keyboard");
        } catch (Exception e) {

        }

        return drawableId;
    }

    /**
     * 读取声音配置json文件为字符串
     *
     * @param context  上下文
     * @param fileName 文件名（未使用，固定读取keyboard_sound_config.json）
     * @return String
     */
    public static String readSoundConfig(Context context, String fileName) {
        // Returns "" if the asset cannot be opened or read. Lines are joined without newlines,
        // which JSON parsing tolerates.
        String jsonStr = "";
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open("keyboard_sound_config.json")));
            StringBuffer sb = new StringBuffer();
            String str = null;
            while ((str = reader.readLine()) != null) {
                sb.append(str);
            }
            jsonStr = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonStr;
    }

}
