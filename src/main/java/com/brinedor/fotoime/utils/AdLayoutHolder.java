package com.brinedor.fotoime.utils;

import com.brinedor.adloadhelper.ads.AnimateNativeAdViewLayout;
import com.brinedor.adloadhelper.ads.NativeAdViewLayout;

/**
 * Static slots holding ad layouts so they can be shared across screens; each stays null until
 * assigned.
 */
public class AdLayoutHolder {

    public static NativeAdViewLayout keyboardAdLayout;
    public static NativeAdViewLayout fontKeyboardAdLayout;
    public static AnimateNativeAdViewLayout animateAdLayoutA;
    public static AnimateNativeAdViewLayout animateAdLayoutB;
    public static AnimateNativeAdViewLayout animateAdLayoutC;
    public static AnimateNativeAdViewLayout animateAdLayoutI;
    public static AnimateNativeAdViewLayout animateAdLayoutJ;
    public static NativeAdViewLayout emojiKeyboardAdLayout;
    public static NativeAdViewLayout adLayoutD;
    public static NativeAdViewLayout adLayoutF;
    public static NativeAdViewLayout adLayoutG;
    public static NativeAdViewLayout adLayoutH;

}
