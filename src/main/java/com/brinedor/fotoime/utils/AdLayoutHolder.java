/*
 * Holds the app's native ad layout views in static fields, one per placement, so any screen can
 * reach the same instance; each field is null until some code assigns it.
 */
package com.brinedor.fotoime.utils;

import com.brinedor.adloadhelper.ads.AnimateNativeAdViewLayout;
import com.brinedor.adloadhelper.ads.NativeAdViewLayout;

public class AdLayoutHolder {

    public static NativeAdViewLayout keyboardAdLayout;
    public static NativeAdViewLayout fontKeyboardAdLayout;
    /**
     * The theme-list, theme-more and emoji-tab slots use the animated layout type; the rest use
     * the plain one.
     */
    public static AnimateNativeAdViewLayout themeListTopAdLayout;
    public static AnimateNativeAdViewLayout themeListMiddleAdLayout;
    public static AnimateNativeAdViewLayout themeListBottomAdLayout;
    public static AnimateNativeAdViewLayout themeMoreAdLayout;
    public static AnimateNativeAdViewLayout emojiTabAdLayout;
    public static NativeAdViewLayout emojiKeyboardAdLayout;
    public static NativeAdViewLayout themeDetailAdLayout;
    public static NativeAdViewLayout themeDetailEmojiAdLayout;
    public static NativeAdViewLayout emojiPageAdLayout;
    public static NativeAdViewLayout facePageAdLayout;

}
