/*
 * Static helpers for the theme screens: they copy assets and JSON into the application's private
 * files directory and read them back, decode bitmaps, look up resources by name, open web and
 * store links, and convert theme data between JSON and CustomThemeItem or ThemeGroup objects. The
 * main path runs from parseThemeGroups to buildThemeGroups. parseThemeGroups turns a theme-list
 * JSON string into groups, resolving type 0 entries against ThemeManager's cached items.
 * buildThemeGroups regroups that result into installed-download and preinstalled groups.
 * saveJsonToFile and loadJsonFromFile share one naming rule: the name plus ".json". Most failures
 * are printed and turned into an empty, null or zero result rather than thrown.
 */
package com.brinedor.fotoime.theme;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.util.Patterns;

import com.android.inputmethod.keyboard.KeyboardTheme;
import com.emoji.input.gif.theme.keyboard.R;
import com.brinedor.fotoime.FotoApplication;
import com.brinedor.fotoime.theme.bean.CustomThemeItem;
import com.brinedor.fotoime.utils.AppConfig;
import com.brinedor.fotoime.utils.PackageInstalledChecker;
import com.brinedor.fotoime.utils.PreferenceHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeUtils {

    /**
     * Log tag used when starting a browser or store activity fails.
     */
    public static final String TAG = ThemeUtils.class.getSimpleName();

    /**
     * Turns the files directory into its path text by string concatenation, which calls
     * File.toString; copyAssetToFiles and loadJsonFromFile build their file locations from it.
     */
    public static String getFilesDirPath() {
        return "" + FotoApplication.getInstance().getFilesDir();
    }

    /**
     * Copies the asset of the same name into the files directory, replacing any file already
     * there. Errors are printed and the method returns normally, so callers cannot tell whether
     * the copy succeeded.
     */
    public static void copyAssetToFiles(String fileName) {
        AssetManager assets = FotoApplication.getInstance().getAssets();
        InputStream in = null;
        FileOutputStream out = null;

        try {
            in = assets.open(fileName);

            String fileLocation = getFilesDirPath() + "/" + fileName;
            out = new FileOutputStream(fileLocation);

            // Streams the asset in 1024-byte chunks until read returns -1, so an asset of any size
            // is copied without being held in memory whole.
            byte[] buffer = new byte[1024];
            int read;

            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }

            in.close();
            out.flush();

            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The streams are closed again here on every path, including when opening or writing
            // failed partway.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Writes json to "<fileName>.json" in private mode, which replaces earlier contents, encoding
     * the text with the platform default charset. loadJsonFromFile reads the same file when given
     * the same fileName without the suffix.
     */
    public static void saveJsonToFile(String fileName, String json) {
        FileOutputStream outputStream = null;

        try {
            outputStream = FotoApplication.getInstance().openFileOutput(fileName + ".json", Context.MODE_PRIVATE);
            outputStream.write(json.getBytes(Charset.defaultCharset()));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the contents of "<fileName>.json" from the files directory, or the initial empty
     * string when the file is absent or reading fails.
     */
    public static String loadJsonFromFile(String fileName) {
        String json = "";

        //check if exists
        File jsonFile = new File(getFilesDirPath(), fileName + ".json");
        FileInputStream inputStream = null;
        // The existence check looks in the same directory that openFileInput reads from, so a
        // missing file skips the read instead of raising FileNotFoundException.
        if (jsonFile.exists()) {
            try {
                inputStream = FotoApplication.getInstance().openFileInput(fileName + ".json");
                // The buffer is sized from available() and filled with a single read call; the
                // bytes are then passed with "UTF-8" to new String to form the string.
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);

                json = new String(buffer, "UTF-8");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return json;
    }

    /**
     * Decodes the image at a full file path. The result is null when the file does not exist, when
     * BitmapFactory cannot decode it, or when decoding runs out of memory.
     */
    public static Bitmap decodeBitmapFromPath(String bitmapPath) {

        Bitmap bitmap = null;
        File imgFile = new File(bitmapPath);
        if (imgFile.exists()) {

            FileInputStream in = null;
            try {

                in = new FileInputStream(imgFile);

                bitmap = BitmapFactory.decodeStream(in);


            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                // not enough memory to decode: return null
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * Looks up a drawable by name in the fixed package given here, using the context's resources.
     * getIdentifier yields 0 for an unknown name and any exception also yields 0, so callers
     * should treat 0 as not found.
     */
    public static int getDrawableResId(Context cxt, String resName) {
        try {
            Resources res = cxt.getResources();
            return res.getIdentifier(resName, "drawable", "com.emoji.input.gif.theme.keyboard");
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Opens url in whatever activity handles ACTION_VIEW, but only when it matches
     * Patterns.WEB_URL; a non-matching string does nothing at all.
     */
    public static void openWebUrl(Context context, String url) {
        if (Patterns.WEB_URL.matcher(url).matches()) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK is needed because the context may be an application or service context
            // rather than an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (Exception ex) {
                Log.e(TAG, "cannot open brower download application");
            }
        }
    }

    /**
     * Serializes theme items into a JSON array using the same keys that parseThemeItems reads, so
     * the two round-trip. packageName goes under themeName, position under parentId, imageUrl
     * under picbackground, description under picMenu and title under picPre.
     */
    public static String themeItemsToJson(ArrayList<CustomThemeItem> items) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < items.size(); i++) {
            CustomThemeItem themeItem = items.get(i);

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("themeName", themeItem.getPackageName());

                jsonObject.put("themeId", themeItem.getThemeId());
                jsonObject.put("parentId", themeItem.getPosition());

                jsonObject.put("picbackground", themeItem.getImageUrl());

                jsonObject.put("picMenu", themeItem.getDescription());
                jsonObject.put("picPre", themeItem.getTitle());
                jsonObject.put("type", themeItem.getType());

                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                // An item whose put fails is left out of the array, while the remaining items are
                // still written.
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }


    /**
     * Rebuilds items from an array in the format themeItemsToJson writes; a missing key leaves
     * that field at the item's default.
     */
    public static List<CustomThemeItem> parseThemeItems(JSONArray jsonArray) {
        List<CustomThemeItem> themeItems = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                CustomThemeItem item = new CustomThemeItem();
                if (jsonObject.has("picbackground")) {
                    item.setImageUrl(jsonObject.getString("picbackground"));
                }
                if (jsonObject.has("picPre")) {
                    item.setTitle(jsonObject.getString("picPre"));
                }
                if (jsonObject.has("picMenu")) {
                    item.setDescription(jsonObject.getString("picMenu"));
                }

                if (jsonObject.has("themeName")) {
                    item.setPackageName(jsonObject.getString("themeName"));
                }

                if (jsonObject.has("parentId")) {
                    // A parentId, themeId or type that is not an integer throws JSONException,
                    // which drops the whole item and moves on to the next element.
                    item.setPosition(jsonObject.getInt("parentId"));
                }

                if (jsonObject.has("themeId")) {
                    item.setThemeId(jsonObject.getInt("themeId"));
                }

                if (jsonObject.has("type")) {
                    item.setType(jsonObject.getInt("type"));
                }

                themeItems.add(item);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return themeItems;
    }


    /**
     * Creates a context for another installed package with CONTEXT_IGNORE_SECURITY so its
     * resources can be read. Returns null when packageName is null or no such package is
     * installed.
     */
    public static Context createPackageContext(String packageName) {
        try {
            if (packageName != null) {
                return FotoApplication.getInstance().createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);

            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据json字符串得到二维数组列表，其中的item一定为非空，为方便理解，我们定二维数组名为themeGroups，则这个拿到这个themeGroups里面的表项可以理解为 themesGroups[i][j]
     */
    public static ArrayList<ThemeGroup> parseThemeGroups(String jsonStr) {
        ArrayList<ThemeGroup> themeGroups = new ArrayList<>();


        if (jsonStr != null) {

            // The cached items from ThemeManager supply the full data for entries whose themeType
            // is "0"; the JSON carries only their ids.
            ArrayList<CustomThemeItem> themeItems = ThemeManager.getInstance().getThemeItems();

            // Parsing stops early and returns an empty list when fewer cached theme items exist
            // than entries in KeyboardTheme.THEMES, so no group is built from an incomplete item
            // set.
            if (themeItems == null || themeItems.size() < KeyboardTheme.THEMES.length) {
                return themeGroups;
            }


            // Keys are theme ids turned into strings, so an item with themeId 5 is stored under
            // "5" and matched against the "themeId" string of a subTheme entry.
            HashMap<String, CustomThemeItem> themeMap = new HashMap<>();

            for (int i = 0; i < themeItems.size(); i++) {
                CustomThemeItem themeItem = themeItems.get(i);
                themeMap.put(themeItem.getThemeId() + "", themeItem);
            }

            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // The expected input is an object whose "data" array holds groups, each with
                // labelName, labelType and, for theme groups, a subThemes array.
                if (jsonObject.has("data")) {

                    JSONArray themeGroupArr = jsonObject.getJSONArray("data");
                    for (int i = 0; i < themeGroupArr.length(); i++) {
                        ThemeGroup group = new ThemeGroup();
                        JSONObject groupObj = themeGroupArr.getJSONObject(i);

                        if (groupObj.has("labelName")) {
                            group.setName(groupObj.getString("labelName"));
                        }

                        if (groupObj.has("labelType")) {
                            String labelType = groupObj.getString("labelType");
                            // Only "theme" and "ad" groups are kept; a group with any other
                            // labelType, or with none, is dropped.
                            if ("theme".equals(labelType)) {

                                if (groupObj.has("subThemes")) {
                                    ArrayList<CustomThemeItem> themeItemList = new ArrayList<>();

                                    JSONArray themeItemArr = groupObj.getJSONArray("subThemes");

                                    for (int j = 0; j < themeItemArr.length(); j++) {

                                        JSONObject themeItemObj = themeItemArr.getJSONObject(j);

                                        if (themeItemObj.has("themeType")) {
                                            String themeType = themeItemObj.getString("themeType");
                                            // For example, if the cache holds an item with id 5,
                                            // an entry with themeId "5" adds that cached item,
                                            // while an entry with an id not in the cache is
                                            // skipped.
                                            if (String.valueOf(0).equals(themeType)) {
                                                CustomThemeItem customThemeItem = themeMap.get(themeItemObj.getString("themeId"));
                                                if (customThemeItem != null) {
                                                    themeItemList.add(customThemeItem);
                                                }
                                            } else if (String.valueOf(3).equals(themeType)) {
                                                // Type "3" entries are built entirely from JSON.
                                                // themePackageName is stored as downloadUrl, which
                                                // buildThemeGroups later uses as the package to
                                                // check for installation. themeApkAdress goes to
                                                // zipPath, and themePreview fills both title and
                                                // description.
                                                CustomThemeItem item = new CustomThemeItem();
                                                item.setType(3);
                                                if (themeItemObj.has("themeId")) {
                                                    // A themeId that is not a number throws
                                                    // NumberFormatException. The outer catch handles it,
                                                    // which ends the parse and returns only the groups
                                                    // added before this one.
                                                    item.setThemeId(Integer.valueOf(themeItemObj.getString("themeId")));
                                                }
                                                if (themeItemObj.has("themeName")) {
                                                    item.setPackageName(themeItemObj.getString("themeName"));
                                                }
                                                if (themeItemObj.has("themePreview")) {
                                                    item.setTitle(themeItemObj.getString("themePreview"));
                                                    item.setDescription(themeItemObj.getString("themePreview"));
                                                }

                                                if (themeItemObj.has("themePackageName")) {
                                                    item.setDownloadUrl(themeItemObj.getString("themePackageName"));
                                                }
                                                if (themeItemObj.has("themeApkAdress")) {
                                                    item.setZipPath(themeItemObj.getString("themeApkAdress"));
                                                }

                                                // A themeAttr of "1" is recorded by setting the
                                                // checksum to "1"; any other value leaves the
                                                // checksum unset.
                                                if (themeItemObj.has("themeAttr") && "1".equals(themeItemObj.getString("themeAttr"))) {
                                                    item.setChecksum("1");
                                                }

                                                themeItemList.add(item);
                                            } else if (String.valueOf(4).equals(themeType)) {

                                                // Type "4" entries are added only while the
                                                // remove-ad mark is not set. They keep the name, the
                                                // preview as title and themeDownloadUrl as zipPath.
                                                boolean isPro = PreferenceHelper.isKeyboardRemoveAdMark();

                                                if (!isPro) {
                                                    CustomThemeItem item = new CustomThemeItem();
                                                    item.setType(4);

                                                    if (themeItemObj.has("themeName")) {
                                                        item.setPackageName(themeItemObj.getString("themeName"));
                                                    }
                                                    if (themeItemObj.has("themePreview")) {
                                                        item.setTitle(themeItemObj.getString("themePreview"));
                                                    }

                                                    if (themeItemObj.has("themeDownloadUrl")) {
                                                        item.setZipPath(themeItemObj.getString("themeDownloadUrl"));
                                                    }

                                                    themeItemList.add(item);
                                                }
                                            }
                                        }

                                    }

                                    // A theme group without subThemes is still added below, but no
                                    // items list is set on it.
                                    group.setItems(themeItemList);
                                }
                                themeGroups.add(group);
                            } else if ("ad".equals(groupObj.getString("labelType"))) {
                                // An "ad" group carries only its name and no items.
                                themeGroups.add(group);
                            }
                        }

                    }

                }
            } catch (JSONException e) {
                // Any JSON error stops the whole parse; groups completed before it stay in the
                // result.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return themeGroups;
    }


    /**
     * Splits the parsed themes into a group of installed downloaded themes (type 3)
     * and a group of pre-installed themes (type 0); returns null when nothing was parsed.
     */
    public static List<ThemeGroup> buildThemeGroups(Context context, String cachedThemeListString) {
        ArrayList<ThemeGroup> tempThemeGroups = ThemeUtils.parseThemeGroups(cachedThemeListString);

        ArrayList<ThemeGroup> themeGroups = null;

        // Returns null when parsing yields no groups. It returns an empty list when groups exist
        // but none of their items qualify, so callers must handle both results.
        if (tempThemeGroups != null && tempThemeGroups.size() != 0) {

            themeGroups = new ArrayList<>();
            ThemeGroup downloadedThemeGroup = new ThemeGroup();
            downloadedThemeGroup.setName(context.getApplicationContext().getString(R.string.foto_group_name_down));
            ArrayList<CustomThemeItem> downloadedItems = new ArrayList<>();

            ThemeGroup preinstalledThemeGroup = new ThemeGroup();
            preinstalledThemeGroup.setName(context.getApplicationContext().getString(R.string.foto_group_name_pre_intalled));
            ArrayList<CustomThemeItem> preinstallItems = new ArrayList<>();

            for (int i = 0; i < tempThemeGroups.size(); i++) {
                ThemeGroup themeGroup = tempThemeGroups.get(i);
                ArrayList<CustomThemeItem> themeItems = themeGroup.getItems();
                if (themeItems != null && themeItems.size() > 0) {
                    for (int j = 0; j < themeItems.size(); j++) {
                        CustomThemeItem item = themeItems.get(j);
                        int type = item.getType();

                        // Items of type 4, and groups without items such as ad groups, are copied
                        // into neither result group.
                        if (type == 3) {
                            // For type 3 items, downloadUrl holds the theme's package name taken
                            // from themePackageName, so a downloaded theme is listed only while
                            // that package is installed.
                            boolean isInstalled = PackageInstalledChecker.isPackageInstalled(context, item.getDownloadUrl());
                            if (isInstalled) {
                                downloadedItems.add(item);
                            }
                        } else if (type == 0) {
                            preinstallItems.add(item);
                        }
                    }
                }
            }

            // Empty groups are left out; when both groups have items, the downloaded group comes
            // first.
            if (downloadedItems.size() > 0) {
                downloadedThemeGroup.setItems(downloadedItems);
                themeGroups.add(downloadedThemeGroup);
            }
            if (preinstallItems.size() > 0) {
                preinstalledThemeGroup.setItems(preinstallItems);
                themeGroups.add(preinstalledThemeGroup);
            }
        }
        return themeGroups;
    }

    /**
     * Resolves a string resource by name in the context's own package through PackageManager.
     * Returns null for a null argument, an unknown name (identifier 0) or any failure.
     */
    public static String getStringResByName(Context c, String keyName) {
        String value = null;
        if (c != null && keyName != null) {
            try {
                Resources res;
                res = c.getPackageManager().getResourcesForApplication(c.getPackageName());
                int resId = res.getIdentifier(keyName, "string", c.getPackageName());

                if (resId != 0) {
                    value = res.getString(resId);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Opens the store details page for pkgName, first restricted to the store app package. If that
     * start throws, for instance because the store app is missing, it retries without a package so
     * any app that handles the web link can open it.
     */
    public static void openPlayStore(Context context, String pkgName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.android.vending");
            context.startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Returns the lower-cased locale when it is listed in AppConfig.supportedLocales. Otherwise it
     * returns the language part before the first underscore if that part is listed, and null if
     * neither matches. Example: "EN_GB" becomes "en_gb"; if only "en" is listed, the first loop
     * finds nothing and the second returns "en".
     */
    public static String matchSupportedLocale(String localeCode) {
        String localeInLowerCase = localeCode.toLowerCase();
        for (int index = 0; index < AppConfig.supportedLocales.length; index++) {
            if (AppConfig.supportedLocales[index].equals(localeInLowerCase)) {
                return localeInLowerCase.toLowerCase();
            }
        }

        if (localeInLowerCase.contains("_")) {
            localeInLowerCase = localeInLowerCase.substring(0, localeInLowerCase.indexOf('_'));

            for (int i = 0; i < AppConfig.supportedLocales.length; i++) {
                if (AppConfig.supportedLocales[i].equals(localeInLowerCase)) {
                    return localeInLowerCase;
                }
            }
        }

        return null;
    }

    /**
     * Reads the icon strings saved as "ad_giftbox_icons.json", expecting a JSON array of strings.
     * Text that does not parse as a JSON array is printed and leaves the list empty.
     */
    public static ArrayList<String> loadGiftboxIcons() {
        ArrayList<String> giftboxIcons = new ArrayList<>();

        String giftboxIconsJson = loadJsonFromFile("ad_giftbox_icons");
        try {
            JSONArray jsonArray = new JSONArray(giftboxIconsJson);

            for (int i = 0; i < jsonArray.length(); i++) {
                String itemString = (String) jsonArray.get(i);
                giftboxIcons.add(itemString);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return giftboxIcons;
    }

    /**
     * Works like openWebUrl but limits the intent to the store app package, with no fallback. A
     * link that fails the WEB_URL check is ignored, and a failed start is only logged.
     */
    public static void openUrlInPlayStore(Context context, String appLink) {
        if (Patterns.WEB_URL.matcher(appLink).matches()) {
            Uri uri = Uri.parse(appLink);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.android.vending");
            try {
                context.startActivity(intent);
            } catch (Exception ex) {
                Log.e(TAG, "cannot open brower download application");
            }
        }
    }
}
