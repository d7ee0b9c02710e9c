/*
 * Keeps one shared instance that reads recommendation JSON files under a "recommend" folder in the
 * theme files directory. findMatchingLanguage returns the base name of a keyword file whose name
 * is contained in a locale's language, and loadKeywords takes such a name, reads that file through
 * readJsonFile and refills keywords from its "data" array. readJsonFile yields the file text, or
 * "" when the file is absent or unreadable. dismissPopup hides popupWindow only when it is set and
 * showing.
 */
package com.brinedor.fotoime.utils;

import android.text.TextUtils;
import android.widget.PopupWindow;

import com.brinedor.fotoime.theme.ThemeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendManager {

    public static RecommendManager instance;

    public int selectedIndex = -1;

    private PopupWindow popupWindow;

    private String logoKey = "logo";

    private String typeKey = "type";

    private String appLinkKey = "applink";

    private String keywordKey = "keyword";

    private String recommendDir = "recommend";

    private String configKey = "config";

    private String configTempKey = "configTemp";

    private String appNameKey = "appname";

    private String appPromptKey = "appprompt";

    private String downloadPromptKey = "download_prompt";

    private String recommendLogoKey = "recommend_logo";

    private String recommendPreviewKey = "recommend_preview";

    /**
     * Resolves to "recommend/keyword", used by loadKeywords as the folder for readJsonFile and by
     * findMatchingLanguage under the files directory.
     */
    private String keywordPath = recommendDir + "/" + keywordKey;

    public String picturePath = recommendDir + "/picture";

    public ArrayList<Object> items = new ArrayList();

    public ArrayList<Object> types = new ArrayList();

    public ArrayList<String> keywords = new ArrayList();


    public static RecommendManager getInstance() {
        // Creates the instance when the field is null; later calls get the stored object.
        if (instance == null) {
            synchronized (String.class) {
                instance = new RecommendManager();
            }
        }
        return instance;
    }

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void loadKeywords(String name) {
        // readJsonFile returns "" rather than null for a missing file, so this block still runs:
        // keywords is cleared, then parsing "" throws and the list stays empty.
        String json = readJsonFile(keywordPath, name);
        if (json != null) {
            JSONArray jsonArray = null;
            try {
                if (keywords.size() > 0) {
                    keywords.clear();
                }
                JSONObject jsonObjects = new JSONObject(json);
                // Without a "data" array jsonArray stays null, the loop is skipped and keywords
                // ends empty.
                if (jsonObjects.has("data")) {
                    jsonArray = jsonObjects.getJSONArray("data");
                }

                int i = 0;
                JSONObject item = null;
                while (jsonArray != null && i < jsonArray.length()) {
                    item = jsonArray.getJSONObject(i);
                    String keyword = null;
                    if (item.has(keywordKey)) {
                        keyword = item.getString(keywordKey);
                    }
                    // An entry lacking "keyword" adds null; a non-object element throws, ending
                    // the loop with the entries added so far.
                    keywords.add(keyword);
                    i++;
                }
            } catch (Exception ex) {
            }

        }
    }

    //读取json文件
    public static String readJsonFile(String type, String sign) {
        String content = "";
        // E.g. type "recommend/keyword" and sign "en" read recommend/keyword/en.json under
        // ThemeUtils.getFilesDirPath(); an empty type reads en.json directly in that directory.
        String path = TextUtils.isEmpty(type) ? "" : "/" + type;
        // 指定文件路径
        File jsonFile = new File(ThemeUtils.getFilesDirPath() + path, sign + ".json");
        if (jsonFile.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(jsonFile);
                // available() sets the buffer size, and the bytes read are decoded as UTF-8.
                int length = fis.available();
                byte[] buffer = new byte[length];
                fis.read(buffer);
                content = cz.msebera.android.httpclient.util.EncodingUtils.getString(buffer, "UTF-8");
            } catch (FileNotFoundException e) {
                content = "";
                e.printStackTrace();
            } catch (IOException e) {
                content = "";
                e.printStackTrace();
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }

    /**
     * 根据语言查找匹配的关键词文件
     */
    public String findMatchingLanguage(Locale defaultLocale) {
        String match = "";
        File keywordFile = new File(ThemeUtils.getFilesDirPath() + "/" + keywordPath);
        if (keywordFile.exists() || keywordFile.isDirectory()) {
            for (int i = 0; i < keywordFile.list().length; i++) {
                // Strips ".json" and tests whether the locale's language contains the rest:
                // language "zh" with files en.json and zh.json skips "en" and returns "zh".
                match = keywordFile.list()[i].replace(".json", "");
                if (defaultLocale.getLanguage().contains(match)) {
                    return match;
                }
            }
            // No file name matched, so "" is returned; the same comes back when the folder is
            // absent.
            return "";
        }
        return match;
    }
}
