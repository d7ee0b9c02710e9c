/*
 * Installs dictionaries and tracks their state in the "foto_download_dicts" SharedPreferences as
 * three string sets: had-download, downloading and waiting. downloadDict handles one language: a
 * bundled one is extracted from an asset 7z archive on a new thread, and a language with an entry
 * in the URL table built by loadDictBeans goes to startDownload unless it is already downloaded or
 * downloading. downloadMissingDicts sends each language from AppConfig.localeList that is not
 * bundled, is in the table and is neither downloaded nor downloading through startDownload as
 * well. startDownload marks the language as downloading and hands its DictBean to DictDownloader,
 * whose callbacks move it to had-download or clear it; with no network it only joins the waiting
 * set. A broadcast announces each dictionary that lands on disk.
 */
package com.brinedor.fotoime.dict;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.flurry.android.FlurryAgent;
import com.brinedor.fotoime.download.DictDownloadListener;
import com.brinedor.fotoime.download.DictDownloader;
import com.brinedor.fotoime.utils.AppConfig;
import com.brinedor.fotoime.utils.DeviceAppUtils;
import com.brinedor.fotoime.utils.NetworkUtils;
import com.hu.andun7z.AndUn7z;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A manager for loading and downloading dictionaries.
 */
public class DictManager {
    private static final String TAG = DictManager.class.getSimpleName();

    /**
     * When set (e.g. "http://127.0.0.1:8080"), replaces the scheme and host of the URLs in
     * dict_urls.json, so the dictionaries can be fetched from another server.
     */
    public static String dictHost = null;

    /**
     * Download specified dictionary.
     */
    public static void downloadDict(final Context context, final String dict) {
        final SharedPreferences prefs = context.getSharedPreferences("foto_download_dicts", Context.MODE_PRIVATE);
        // A language listed in AppConfig.languages is installed from the bundled asset
        // main_<dict>.7z instead of from the URL table.
        if (Arrays.asList(AppConfig.languages).contains(dict)) {
            //Already downloaded.
            if (prefs.getStringSet("foto_dicts_had_download_list", new HashSet<String>()).contains(dict)) {
                return;
            }
            //In downloading.
            if (prefs.getStringSet("foto_dicts_downloading_list", new HashSet<String>()).contains(dict)) {
                return;
            }
            // The set returned by getStringSet must not be modified, so each update in this class
            // copies it, edits the copy and stores it. apply() changes the in-memory prefs at once
            // and saves to disk in the background.
            Set<String> inDownloadingSet = new HashSet<>(prefs.getStringSet("foto_dicts_downloading_list", new HashSet<String>()));
            inDownloadingSet.add(dict);
            // The language is marked before the thread starts, so a second call made while
            // extraction runs returns at the check above.
            prefs.edit().putStringSet("foto_dicts_downloading_list", inDownloadingSet).apply();
            //Extract the 7z archive into the dicts dir.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // An Exception, an UnsatisfiedLinkError or an OutOfMemoryError each remove the
                    // downloading mark without adding the language to the had-download set, so a
                    // later call retries it.
                    try {
                        // A failed extraction must not mark the dictionary as downloaded.
                        if (!AndUn7z.extractAssets(context, "main_" + dict + ".7z", DeviceAppUtils.getDictsDir()
                        )) throw new java.io.IOException("Failed to extract main_" + dict + ".7z");
                        Set<String> beenDownloadedSet = new HashSet<>(prefs.getStringSet("foto_dicts_had_download_list", new HashSet<String>()));
                        beenDownloadedSet.add(dict);
                        prefs.edit().putStringSet("foto_dicts_had_download_list", beenDownloadedSet).apply();
                        // Announces a new dictionary on disk; startDownload's success callback
                        // sends the same action.
                        Intent intent = new Intent("com.emoji.input.gif.theme.keyboard.dictionarypack.aosp.newdict");
                        com.brinedor.fotoime.FotoApplication.getInstance().sendBroadcast(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Set<String> downloadingSet = new HashSet<>(prefs.getStringSet("foto_dicts_downloading_list", new HashSet<String>()));
                        if (downloadingSet.contains(dict)) {
                            downloadingSet.remove(dict);
                        }
                        prefs.edit().putStringSet("foto_dicts_downloading_list", downloadingSet).apply();
                    } catch (UnsatisfiedLinkError e) {
                        Set<String> downloadingSet = new HashSet<>(prefs.getStringSet("foto_dicts_downloading_list", new HashSet<String>()));
                        if (downloadingSet.contains(dict)) {
                            downloadingSet.remove(dict);
                        }
                        prefs.edit().putStringSet("foto_dicts_downloading_list", downloadingSet).apply();
                    } catch (OutOfMemoryError error) {
                        Set<String> downloadingSet = new HashSet<>(prefs.getStringSet("foto_dicts_downloading_list", new HashSet<String>()));
                        if (downloadingSet.contains(dict)) {
                            downloadingSet.remove(dict);
                        }
                        prefs.edit().putStringSet("foto_dicts_downloading_list", downloadingSet).apply();
                    }
                }
            }).start();
        }
        //Download from remote.
        if (prefs.getStringSet("foto_dicts_had_download_list", new HashSet<String>()).contains(dict)) {
            return;
        }
        if (prefs.getStringSet("foto_dicts_downloading_list", new HashSet<String>()).contains(dict)) {
            return;
        }
        // The table is reread from the asset on each call.
        HashMap<String, DictBean> dictBeanMap = loadDictBeans(context);
        // A language with no entry in dict_urls.json has nothing to download.
        if (!dictBeanMap.containsKey(dict)) {
            return;
        }
        startDownload(context, prefs, dictBeanMap, dict);
    }

    /**
     * Download missing dictionaries.
     */
    public static void downloadMissingDicts(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("foto_download_dicts", Context.MODE_PRIVATE);
        HashMap<String, DictBean> dictBeanMap = loadDictBeans(context);
        // Copied so removeAll does not change AppConfig.localeList. The match is exact, so a
        // locale with a region suffix stays in the list even when its base language is bundled.
        ArrayList<String> localeList = new ArrayList<>(AppConfig.localeList);
        localeList.removeAll(Arrays.asList(AppConfig.languages));
        for (int i = 0; i < localeList.size(); i++) {
            String language = localeList.get(i);
            // A locale such as "pt_BR" is cut to "pt" only when "pt" has an entry in the table;
            // otherwise the full locale is kept and is skipped unless it is a key itself.
            if (language.contains("_") && dictBeanMap.containsKey(language.substring(0, language.indexOf("_")))) {
                language = language.substring(0, language.indexOf("_"));
            }
            //Only download valid dicts.
            if (dictBeanMap.containsKey(language)) {
                //Already downloaded.
                if (prefs.getStringSet("foto_dicts_had_download_list", new HashSet<String>()).contains(language)) {
                    continue;
                }
                //In downloading.
                if (prefs.getStringSet("foto_dicts_downloading_list", new HashSet<String>()).contains(language)) {
                    // This also skips a later locale that cuts to a language started earlier in
                    // this loop, because startDownload marks it downloading before returning when
                    // the network is up.
                    continue;
                }
                startDownload(context, prefs, dictBeanMap, language);
            }
        }
    }

    /**
     * Start download the dictionary.
     */
    private static void startDownload(Context context, final SharedPreferences prefs, HashMap<String, DictBean> dictBeanMap, String language) {
        // Without a network only the waiting set is updated and no request is made; the callbacks
        // below drop the language from that set once a later download ends.
        if (NetworkUtils.isNetworkAvailable(context)) {
            //Set flag to be in downloading.
            Set<String> inDownloadingSet = new HashSet<>(prefs.getStringSet("foto_dicts_downloading_list", new HashSet<String>()));
            inDownloadingSet.add(language);
            prefs.edit().putStringSet("foto_dicts_downloading_list", inDownloadingSet).apply();
            HashMap<String, String> params = new HashMap<>();
            // Logs the device's display language and the requested dictionary; Answers gets the
            // same event only when Fabric is initialized.
            params.put("lang", Locale.getDefault().getDisplayLanguage());
            params.put("dict", language);
            FlurryAgent.logEvent("Dictionarys", params);
            if (Fabric.isInitialized()) {
                CustomEvent event = new CustomEvent("Dictionarys");
                event.putCustomAttribute("lang", Locale.getDefault().getDisplayLanguage());
                event.putCustomAttribute("dict", language);
                Answers.getInstance().logCustom(event);
            }
            // dictBeanMap.get(language) is not null here, since both callers check containsKey
            // first. A new DictDownloader per call starts its retry count at zero, and the
            // callbacks receive the bean's language.
            new DictDownloader().download(dictBeanMap.get(language), new DictDownloadListener() {
                @Override
                public void onSuccess(String language) {
                    //Remove from downloading flag and add to been downloaded.
                    Set<String> beenDownloadedSet = new HashSet<>(prefs.getStringSet("foto_dicts_had_download_list", new HashSet<String>()));
                    beenDownloadedSet.add(language);
                    prefs.edit().putStringSet("foto_dicts_had_download_list", beenDownloadedSet).apply();
                    Set<String> waitingDownloadSet = new HashSet<>(prefs.getStringSet("foto_dicts_waiting_download_list", new HashSet<String>()));
                    if (waitingDownloadSet.contains(language)) {
                        waitingDownloadSet.remove(language);
                        prefs.edit().putStringSet("foto_dicts_waiting_download_list", waitingDownloadSet).apply();
                    }
                    Set<String> inDownloadingSet = new HashSet<>(prefs.getStringSet("foto_dicts_downloading_list", new HashSet<String>()));
                    if (inDownloadingSet.contains(language)) {
                        inDownloadingSet.remove(language);
                        prefs.edit().putStringSet("foto_dicts_downloading_list", inDownloadingSet).apply();
                    }
                    Intent intent = new Intent("com.emoji.input.gif.theme.keyboard.dictionarypack.aosp.newdict");
                    com.brinedor.fotoime.FotoApplication.getInstance().sendBroadcast(intent);
                }

                @Override
                public void onFailure(String language) {
                    // After a failure the language is in none of the three sets, so the next
                    // downloadDict or downloadMissingDicts call tries it again.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("language", language);
                    FlurryAgent.logEvent("Dictionary_load_failed", params);
                    //Remove from downloading failed.
                    Set<String> inDownloadingSet = new HashSet<>(prefs.getStringSet("foto_dicts_downloading_list", new HashSet<String>()));
                    if (inDownloadingSet.contains(language)) {
                        inDownloadingSet.remove(language);
                    }
                    prefs.edit().putStringSet("foto_dicts_downloading_list", inDownloadingSet).apply();
                    //Remove from waiting list.
                    Set<String> waitDownloadSet = new HashSet<>(prefs.getStringSet("foto_dicts_waiting_download_list", new HashSet<String>()));
                    if (waitDownloadSet.contains(language)) {
                        waitDownloadSet.remove(language);
                    }
                    prefs.edit().putStringSet("foto_dicts_waiting_download_list", waitDownloadSet).apply();
                }
            });
        } else {
            //Network not available. Add to waiting download list.
            Set<String> waitingDownloadSet = new HashSet<>(prefs.getStringSet("foto_dicts_waiting_download_list", new HashSet<String>()));
            waitingDownloadSet.add(language);
            prefs.edit().putStringSet("foto_dicts_waiting_download_list", waitingDownloadSet).apply();
        }
    }

    /**
     * Load dictionary urls from asset/ dir.
     */
    public static HashMap<String, DictBean> loadDictBeans(Context context) {
        // Keyed by each entry's language; a later entry with the same language replaces an earlier
        // one. A malformed document or an entry missing any of the five fields stops parsing,
        // returning only the entries read before it, possibly none.
        HashMap<String, DictBean> dictBeanMap = new HashMap<>();
        String dictUrlText = DeviceAppUtils.readAssetText(context, "dict_urls.json");
        try {
            JSONObject root = new JSONObject(dictUrlText);
            JSONArray dictArray = root.getJSONArray("data");
            for (int j = 0; j < dictArray.length(); j++) {
                JSONObject dictJSON = (JSONObject) dictArray.get(j);
                String dictName = dictJSON.getString("dictName");
                String downloadUrl = dictJSON.getString("downloadurl");
                if (dictHost != null) {
                    downloadUrl = downloadUrl.replaceFirst("^[a-z]+://[^/]+", dictHost);
                }
                String language = dictJSON.getString("language");
                String version = dictJSON.getString("version");
                String md5 = dictJSON.getString("md5");
                dictBeanMap.put(language, new DictBean(md5, language, downloadUrl, version, dictName));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dictBeanMap;
    }


}
