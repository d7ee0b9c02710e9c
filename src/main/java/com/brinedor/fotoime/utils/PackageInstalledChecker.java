/*
 * Reports whether a package is installed by asking PackageManager for its info: a successful
 * lookup returns true and NameNotFoundException returns false.
 */
package com.brinedor.fotoime.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageInstalledChecker {

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        boolean installed = false;
        try {
            // The returned info is discarded; only whether the call throws matters.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
}
