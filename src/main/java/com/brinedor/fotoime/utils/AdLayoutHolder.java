package com.brinedor.fotoime.utils;

import com.brinedor.adloadhelper.ads.AnimateNativeAdViewLayout;
import com.brinedor.adloadhelper.ads.NativeAdViewLayout;

/**
 * Static slots holding ad layouts so they can be shared across screens; each stays null until
 * assigned.
 */
public class AdLayoutHolder {

    public static NativeAdViewLayout firstNativeAdLayout;
    public static NativeAdViewLayout secondNativeAdLayout;
    public static AnimateNativeAdViewLayout firstAnimateAdLayout;
    public static AnimateNativeAdViewLayout secondAnimateAdLayout;
    public static AnimateNativeAdViewLayout thirdAnimateAdLayout;
    public static AnimateNativeAdViewLayout fourthAnimateAdLayout;
    public static AnimateNativeAdViewLayout fifthAnimateAdLayout;
    public static NativeAdViewLayout thirdNativeAdLayout;
    public static NativeAdViewLayout fourthNativeAdLayout;
    public static NativeAdViewLayout fifthNativeAdLayout;

}
