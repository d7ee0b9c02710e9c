/*
 * Opens the detail screens for a theme or an emoji package, passing preview and download URLs in a
 * Bundle. Taps that come within 500 ms of the last accepted one are dropped.
 */
package com.brinedor.fotoime.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brinedor.fotoime.emoji.EmojiPackageBean;
import com.brinedor.fotoime.theme.bean.CustomThemeItem;
import com.brinedor.fotoime.ui.ThemeDetailActivity;
import com.brinedor.fotoime.ui.ThemeDetailActivityEmoji;

public class ThemeNavigator {

    private static final String TAG = ThemeNavigator.class.getSimpleName();

    public static void openThemeDetail(Context context,CustomThemeItem themeItem){
        if (!isFastClick()) {
            Bundle data = new Bundle();
            // The item's title is read as the preview URL; every "photo" in it becomes
            // "bigPreview", and nothing opens if the title or the zip path is null.
            String imgUrl = themeItem.getTitle();
            if (imgUrl != null) {
                data.putString("theme_big_image_url", imgUrl.replace("photo", "bigPreview"));
                String zipPath = themeItem.getZipPath();
                if (zipPath != null) {
                    data.putString("theme_download_url", zipPath);
                    context.startActivity(new Intent(context, ThemeDetailActivity.class).putExtra("bundle_data_name", data));
                }
            }
        }
    }

    public static void openEmojiDetail(Context context,EmojiPackageBean emojiPackageBean){
        if (!isFastClick()) {
            Bundle data = new Bundle();
            String imgUrl = emojiPackageBean.getSamplePreviewUrl();
            if (imgUrl != null) {
                data.putString("theme_big_image_url", imgUrl.replace("photo", "bigPreview"));
                // The download link is the store page built from the package name.
                String zipPath = "https://play.google.com/store/apps/details?id="+emojiPackageBean.getPackageName();
                data.putString("theme_download_url", zipPath);
                context.startActivity(new Intent(context, ThemeDetailActivityEmoji.class).putExtra("bundle_data_name", data));
            }
        }
    }


    /**
     * Time of the last accepted click, shared by both open methods, so a theme tap also blocks an
     * emoji tap.
     */
    public static long lastClickTime;
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        boolean result = false;
        // Take taps at 1000, 1300 and 1600 ms: the first is accepted; the second, 300 ms later, is
        // dropped without moving the mark; the third, 600 ms after 1000, is accepted.
        if (0 < timeD && timeD < 500) {//500毫秒内按钮无效，这样可以控制快速点击
            result = true;
        } else {
            //点击有效，更新时间
            lastClickTime = time;
        }
        return result;
    }


}
