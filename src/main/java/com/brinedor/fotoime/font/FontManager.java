/*
 * Builds the lists of fonts the keyboard can offer: typefaces found in the device's system font
 * folders, and online fonts read from a bundled JSON config and matched against files already in
 * the download folder. getOnlineFontList combines loadFontConfig (readAssetText plus Gson) with
 * getLocalTtfPaths. It pairs a config entry with a local file when getFileName gives the same name
 * for both. getSystemFontList asks the FontNameParser singleton for each file's preferred name and
 * drops names that are on a fixed list or that isSymbolHeavy rejects. Both lists mark as selected
 * the entry whose path equals the one saved in PreferenceHelper.
 */
package com.brinedor.fotoime.font;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;

import com.emoji.input.gif.theme.keyboard.R;
import com.brinedor.fotoime.FotoApplication;
import com.brinedor.fotoime.font.bean.FontData;
import com.brinedor.fotoime.font.bean.FontEntity;
import com.brinedor.fotoime.utils.PreferenceHelper;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.Character.UnicodeBlock;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FontManager {

    public static ArrayList<String> getLocalTtfPaths() {
        ArrayList<String> fileNameList = new ArrayList<String>();

        // getFontDir creates the folder if it is missing. listFiles gives null when the path is
        // not a readable directory, which leaves the list empty. Every entry is returned, whatever
        // its extension.
        File filePath = XXXDownloadMananger.getFontDir(FotoApplication.getInstance());

        if (filePath != null && filePath.exists()) {
            File[] files = filePath.listFiles();

            if ((null != files) && (files.length > 0)) {
                for (int i = 0; i < files.length; i++) {
                    fileNameList.add(files[i].getAbsolutePath());
                }
            }
        }

        Log.d("FontManager", "getLocalTtf-->>" + fileNameList);

        return fileNameList;
    }

    /**
     * Gson maps the asset's JSON text onto FontEntity, and getOnlineFontList reads its data list,
     * one entry per online font.
     */
    public static FontEntity loadFontConfig() {
        String json = readAssetText(FotoApplication.getInstance(), "font_config.json");
        Gson gson = new Gson();
        return gson.fromJson(json, FontEntity.class);
    }

    /**
     * The system-default entry is added first; it starts selected and is deselected when a config
     * font's local file matches the saved path. Config entries follow in config order. Each gets
     * dataFrom 1 if its file is on disk and loads as a Typeface, otherwise 2 so the caller goes on
     * to download it.
     */
    public static ArrayList<FontSelectBean> getOnlineFontList() {
        //创建默认字体，并默认为系统字体
        ArrayList<FontSelectBean> list = new ArrayList<>();
        FontSelectBean defaultFont = createDefaultFont();
        defaultFont.setSelected(true);
        list.add(defaultFont);

        String selectedFontPath = PreferenceHelper.getFontStylePath();

        //读取字体配置列表
        ArrayList<FontData> data = FontManager.loadFontConfig().data;

        //获取本地下载目录下的字体列表
        ArrayList<String> localTtfPaths = FontManager.getLocalTtfPaths();

        //匹配数据，如果本地已经存在字体文件，则赋值；否则不赋值（默认走到下载流程）
        for (int i = 0; i < data.size(); i++) {
            FontData fontData = data.get(i);

            FontSelectBean bean = new FontSelectBean();
            bean.setCoverUrl(fontData.cover_url);
            bean.setTtfUrl(fontData.ttf_url);
            bean.setFontName(fontData.ttf_name);
            bean.setDataFrom(2);    //在线字体，未下载

            for (int j = 0; j < localTtfPaths.size(); j++) {
                String path = localTtfPaths.get(j);
                // Example: the local path ".../font_dir/Sunny.ttf" gives "Sunny.ttf", which
                // matches a config entry whose ttf_url ends in "/Sunny.ttf".
                String ttfName = FontManager.getFileName(path);

                if (TextUtils.isEmpty(ttfName)) {
                    continue;
                }

                // Matching is by the file name of the URL, the name a download is saved under; only
                // the first match is used.
                if (ttfName.equals(FontManager.getFileName(fontData.ttf_url))) {
                    try {
                        Typeface typeface = Typeface.createFromFile(path);
                        if (typeface != null) {
                            bean.setAbsolutePath(path);
                            bean.setDataFrom(1);    //已下载到本地
                            bean.setTypeface(typeface);
                        }
                    } catch (Exception e) {
                    }
                    // The break is reached even when createFromFile throws. A file that cannot be
                    // loaded therefore leaves the entry as not downloaded (dataFrom 2), and no
                    // later file is tried for it.
                    break;
                }
            }

            // Only entries whose file was loaded have an absolute path, so only they can match the
            // saved selection.
            if (!TextUtils.isEmpty(selectedFontPath) && !TextUtils.isEmpty(bean.getAbsolutePath())
                    && selectedFontPath.equals(bean.getAbsolutePath())) {
                //同时更新df_default
                bean.setSelected(true);
                defaultFont.setSelected(false);
            }

            list.add(bean);
        }
        return list;
    }

    /**
     * 创建默认字体
     *
     * @return FontSelectBean
     */
    private static FontSelectBean createDefaultFont() {
        // The default entry has no URLs and no path, so it never matches the saved font path. It
        // is selected only as the fallback in getOnlineFontList.
        FontSelectBean bean = new FontSelectBean();
        bean.setCoverUrl(null);
        bean.setTtfUrl(null);
        bean.setAbsolutePath(null);
        if (FotoApplication.getInstance() != null) {
            bean.setFontName(FotoApplication.getInstance().getString(R.string.settings_system_default));
        }
        bean.setDataFrom(0);
        bean.setTypeface(Typeface.DEFAULT);
        return bean;
    }

    /**
     * Scans three fixed folders in order and returns one entry per accepted file, with dataFrom 0
     * and a Typeface built from the file. No default entry is added here, and nothing is selected
     * unless a file path equals the saved one.
     */
    public static ArrayList<FontSelectBean> getSystemFontList() {

        String[] systemFontPathList = {"/system/fonts", "/system/font", "/data/fonts"};

        String selectedFontPath = PreferenceHelper.getFontStylePath();

        ArrayList<FontSelectBean> list = new ArrayList<>();
        for (String fontPath : systemFontPathList) {
            File fontTempPath = new File(fontPath);

            if (!fontTempPath.exists()) {
                continue;
            }

            File[] files = fontTempPath.listFiles();

            if (files == null) {
                continue;
            }

            int systemFontListCount = files.length;              //系统字体

            // The set is created anew for each folder, so a face name is filtered as a duplicate
            // only against earlier files of the same folder. The first file with a given name
            // wins.
            Set<String> sysFontSet = new HashSet<String>();         //创建Set用于，过滤重复

            for (int i = 0; i < systemFontListCount; i++) {

                File file = files[i];

                if (file == null) {
                    continue;
                }

                // Files larger than 300000 bytes are skipped before any parsing.
                if (file.length() > 300000) {
                    continue;
                }

                try {
                    // The parser is a shared singleton, cleared for each file, so a file that
                    // cannot be read gives no name and is skipped below.
                    FontNameParser.getInstance().parseFile(file.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String face = FontNameParser.getInstance().getPreferredName();

                //过滤无效及重复字体
                if (TextUtils.isEmpty(face) || face.equals("Noto Sans Symbols")
                        || face.equals("AndroidClock-Large Regular")
                        || face.equals("Carrois Gothic SC") || face.equals("Noto Sans Myanmar Bold") || face.equals("Noto Sans Myanmar")
                        || face.equals("Noto Sans Javanese") || sysFontSet.contains(face)) {
                    continue;
                }

                boolean isSymbol = isSymbolHeavy(face);    //当前名称有符号，不符合标准

                if (face == null || isSymbol) {
                    continue;
                }

                FontSelectBean bean = new FontSelectBean();
                bean.setAbsolutePath(file.getAbsolutePath());
                bean.setTypeface(Typeface.createFromFile(file.getAbsolutePath()));
                bean.setFontName(face);
                bean.setDataFrom(0);

                if (!TextUtils.isEmpty(selectedFontPath) && !TextUtils.isEmpty(bean.getAbsolutePath())
                        && selectedFontPath.equals(bean.getAbsolutePath())) {
                    bean.setSelected(true);
                }

                list.add(bean);
                sysFontSet.add(face);       //过滤重复
            }
        }
        return list;
    }

    /**
     * 判断字符串是否含有符号，不看重数字，字母，中文。看重符号
     *
     * @param str 字符串
     * @return true 含有符号
     */
    public static boolean isSymbolHeavy(String str) {
        // Strips whitespace, then Unicode punctuation (\p{P}), and counts the remaining characters
        // that are neither letters or digits nor in the blocks isCjkChar accepts. A ratio above
        // 0.4 means symbol-heavy. Example: "Roboto Bold" becomes "RobotoBold", 0/10, so false. In
        // "++A" the plus signs are math symbols, not punctuation, so they stay: 2/3 ≈ 0.67, so
        // true.
        boolean isSymbolHeavy = false;
        // Every alternative can match empty text, so replaceAll removes runs of whitespace and
        // leaves all other characters in place.
        Pattern p = Pattern.compile("\\s*|\t*|\r*|\n*");    //regex to remove regular symbols, such as blank, table ,newline
        Matcher m = p.matcher(str);
        String strNoBlank = m.replaceAll("").replaceAll("\\p{P}", "").trim();
        char[] chars = strNoBlank.toCharArray();
        float sz = chars.length;
        float symbolCount = 0;
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (!Character.isLetterOrDigit(c) && (!isCjkChar(c))) {         //字母，数字，中文。不统计。只统计其他字符
                symbolCount++;
            }
        }
        // For a string that is empty after stripping, 0/0 gives NaN. NaN > 0.4 is false, so such a
        // name is not treated as symbol-heavy.
        float symbolRatio = symbolCount / sz;
        if (symbolRatio > 0.4) {         //指定阀值，大于0.4认为当前字符串有符号，属于头部影响
            isSymbolHeavy = true;
        }

        return isSymbolHeavy;
    }

    /**
     * Besides ideographs, this also accepts general punctuation, CJK symbols and punctuation, and
     * half/full-width forms. Those characters therefore do not count as symbols in isSymbolHeavy.
     */
    public static boolean isCjkChar(char c) {
        UnicodeBlock ub = UnicodeBlock.of(c);
        if (ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ub == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || ub == UnicodeBlock.GENERAL_PUNCTUATION
                || ub == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || ub == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS)
            return true;
        return false;
    }

    /**
     * 从assets目录中读取资源文件*
     */
    public static String readAssetText(Context context, String fileName) {
        // Text is decoded with the platform default charset. The try-with-resources closes the
        // asset stream that the BufferedReader wraps.
        StringBuilder result = new StringBuilder();
        // On failure the result is a partial or empty string, and lines are joined without newlines.
        try (InputStreamReader reader = new InputStreamReader(context.getResources().getAssets().open(fileName))) {

            BufferedReader bReader = new BufferedReader(reader);

            String line = null;

            while ((line = bReader.readLine()) != null) {
                result.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result.toString();
    }

    /**
     * 获取url中的 文件名
     *
     * @return 文件名+扩展名
     */
    public static String getFileName(String url) {
        String fileName = "";
        int lastSlash = url.lastIndexOf("/");
        int length = url.length();
        if (lastSlash != -1 && length != -1) {
            fileName = url.substring(lastSlash + 1, length);
        }
        return fileName;
    }
}
