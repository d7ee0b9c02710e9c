/*
 * Keeps app-wide settings and runtime flags as mutable static fields that any code may read or
 * change.
 */
package com.brinedor.fotoime.utils;

import com.brinedor.fotoime.font.FontSelectBean;

import java.util.ArrayList;
import java.util.List;

public class AppConfig {

    public static String encoding = "UTF-8";
    public static List<String> localeList = new ArrayList<String>();
    /**
     * Locale codes the app supports; languages below lists a smaller set drawn from the same
     * codes.
     */
    public static final String[] supportedLocales = { "de", "en", "it", "ru", "pt_br", "es", "ar", "pt_pt", "cs", "da",
            "el", "fi", "hr", "iw", "lt", "lv", "nb", "nl", "pl", "fr", "sl", "sr", "sv", "tr", "bak", "in", "tl",
            "th", "vi" };
    public static final String[] languages = { "en", "es", "pt_pt", "pt_br", "ru" };
    /**
     * Package that shared emoji images target; NewEmojiView.shareImageUrl checks it against its
     * image-capable list and names it in its send intent.
     */
    public static String sharePackage = "";
    public static String firstPageFlagKey = "showFirstPageFlag";
    public static boolean giftPopupShowing = false;
    public static boolean recommendLoaded = false;
    public static String themeConfigUrl = "http://cdn.dl.vendor.example/img/keyboard/keyboard_theme_config_v1.json";
    public static String recommendPackUrl = "http://dl.vendor.example/img/keyboard/recommend/recommend.7z";
    public static boolean inputMethodActive = false;
    public static boolean recommendDownloading = false;

    public static ArrayList<FontSelectBean> fontList = new ArrayList<FontSelectBean>();
}
