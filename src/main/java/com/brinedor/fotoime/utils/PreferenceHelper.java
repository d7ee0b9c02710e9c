/*
 * Each method opens a preferences file through the Context that FotoApplication.getInstance()
 * returns and reads or writes one key, so callers pass no Context but that instance must already
 * exist. Writers mostly use apply(), which updates the in-memory values at once and saves to disk
 * in the background; the two emoji writers use commit(), which saves on the calling thread before
 * returning. Readers fall back to a fixed default when the key is absent.
 */
package com.brinedor.fotoime.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brinedor.fotoime.FotoApplication;

/**
 * Static wrappers over shared preferences; most keys live in the default preferences, but the rate
 * and remove-ad flags live in the separate "com.brinedor.fotoime.pref" file, so each must be read
 * from the file it was written to.
 */
public class PreferenceHelper {
    public static void setImeRateDialogLater(int i) {

        PreferenceManager.getDefaultSharedPreferences(FotoApplication.getInstance()).edit().putInt("ime_rate_dialog_later", i).apply();

    }

    public static void setRecentShowPicturePath(String path) {
        PreferenceManager.getDefaultSharedPreferences(FotoApplication.getInstance()).edit().putString("recent_show_picture_path", path).apply();
    }

    public static String getRecentShowPicturePath() {
        // Gives "" when no path was saved, so callers should test for empty rather than null.
        return PreferenceManager.getDefaultSharedPreferences(FotoApplication.getInstance()).getString("recent_show_picture_path", "");
    }

    public static boolean isImeRateDialogHasRecord() {
        // Both rate-dialog flags default to false, so before any write the dialog reads as having
        // no record and not being first.
        return PreferenceManager.getDefaultSharedPreferences(FotoApplication.getInstance()).getBoolean("ime_rate_dialog_has_record", false);
    }

    public static void setImeRateDialogHasRecord(boolean b) {
        PreferenceManager.getDefaultSharedPreferences(FotoApplication.getInstance()).edit().putBoolean("ime_rate_dialog_has_record", b).apply();
    }

    public static boolean isImeRateDialogIsFirst() {
        return PreferenceManager.getDefaultSharedPreferences(FotoApplication.getInstance()).getBoolean("ime_rate_dialog_is_first", false);

    }

    public static void setImeRateDialogIsFirst(boolean b) {
        PreferenceManager.getDefaultSharedPreferences(FotoApplication.getInstance()).edit().putBoolean("ime_rate_dialog_is_first", b).apply();
    }

    public static void setPreHasRate(boolean b) {
        // Written to the named file, not the default preferences; Context.MODE_PRIVATE equals 0,
        // the literal the remove-ad methods pass for the same file.
        FotoApplication.getInstance().getSharedPreferences("com.brinedor.fotoime.pref", Context.MODE_PRIVATE).edit().putBoolean("pre_has_rate", b).apply();
    }

    public static void setKeyboardLayout(String v) {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(FotoApplication.getInstance()).edit();

        // Stored as a string because KeyboardLayoutHelper.getKeyboardLayoutId reads this key with
        // getString and parses it; an int under this key would make getString throw
        // ClassCastException.
        editor.putString("pref_keyboard_layout_20110916", v);

        editor.apply();
    }

    public static String getKeyboardLayout() {
        // Same key and "16" default as KeyboardLayoutHelper.getKeyboardLayoutId, but the value is
        // returned unparsed.
        return PreferenceManager.getDefaultSharedPreferences(FotoApplication.getInstance()).getString("pref_keyboard_layout_20110916", "16");
    }

    public static void setCurrentThemePackageName(String name) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(FotoApplication.getInstance()).edit();

        editor.putString("current_theme_package_name", name);

        editor.apply();
    }

    public static String getCurrentThemePackageName() {
        // An empty string means no theme package has been saved.
        return PreferenceManager.getDefaultSharedPreferences(FotoApplication.getInstance()).getString("current_theme_package_name", "");
    }


    public static void setDiyBackgroundPath(String path) {
        PreferenceManager.getDefaultSharedPreferences(FotoApplication.getInstance()).edit().putString("diy_background_path", path).apply();

    }

    public static void setPanelGiftClickTime(long t) {

        PreferenceManager.getDefaultSharedPreferences(FotoApplication.getInstance()).edit().putLong("panel_gift_click_time", t).apply();
    }

    public static long getPanelGiftClickTime() {
        // 0 when no click time was saved; the theme gift time below behaves the same way.
        return PreferenceManager.getDefaultSharedPreferences(FotoApplication.getInstance()).getLong("panel_gift_click_time", 0l);
    }

    public static void setThemeGiftClickTime(long t) {

        PreferenceManager.getDefaultSharedPreferences(FotoApplication.getInstance()).edit().putLong("theme_gift_click_time", t).apply();
    }

    public static long getThemeGiftClickTime() {

        return PreferenceManager.getDefaultSharedPreferences(FotoApplication.getInstance()).getLong("theme_gift_click_time", 0l);
    }

    public static boolean isKeyboardRemoveAdMark() {

        // Read from the named file that setKeyboardRemoveAdMark writes; false when never set.
        return FotoApplication.getInstance().getSharedPreferences("com.brinedor.fotoime.pref", 0).getBoolean("keyboard_remove_ad_mark", false);
    }

    public static void setKeyboardRemoveAdMark(boolean b) {
        FotoApplication.getInstance().getSharedPreferences("com.brinedor.fotoime.pref", 0).edit().putBoolean("keyboard_remove_ad_mark", b).apply();
    }

    public static void setImeEmojiPackageId(int id) {
        // commit() blocks until the value is on disk, and its boolean result is dropped here.
        PreferenceManager.getDefaultSharedPreferences(FotoApplication.getInstance()).edit().putInt("ime_emoji_package_id", id).commit();

    }

    public static int getImeEmojiPackageId() {
        // -1 when no emoji package id has been saved.
        return PreferenceManager.getDefaultSharedPreferences(FotoApplication.getInstance()).getInt("ime_emoji_package_id", -1);
    }

    public static boolean isImeDefaultCustomEmoji() {
        // Defaults to true; disableImeDefaultCustomEmoji is this class's only writer of the key
        // and only writes false, so once called it stays false.
        return PreferenceManager.getDefaultSharedPreferences(FotoApplication.getInstance()).getBoolean("ime_default_custom_emoji", true);
    }

    public static void disableImeDefaultCustomEmoji() {
        PreferenceManager.getDefaultSharedPreferences(FotoApplication.getInstance()).edit().putBoolean("ime_default_custom_emoji", false).commit();

    }

    public static void setFontStylePath(String fontStylePath) {

        PreferenceManager.getDefaultSharedPreferences(FotoApplication.getInstance()).edit().putString("ime_font_style_path", fontStylePath).apply();
    }

    public static String getFontStylePath() {
        // An empty string when no font style path has been saved.
        return PreferenceManager.getDefaultSharedPreferences(FotoApplication.getInstance()).getString("ime_font_style_path", "");

    }


}
