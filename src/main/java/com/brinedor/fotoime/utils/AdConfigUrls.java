/*
 * Holds the remote address of the ad gift box icons JSON.
 */
package com.brinedor.fotoime.utils;

public class AdConfigUrls {
    public static String adGiftboxIconsUrl = "http://cdn.example/img/ad_config/ad_giftbox_icons.json";
}
