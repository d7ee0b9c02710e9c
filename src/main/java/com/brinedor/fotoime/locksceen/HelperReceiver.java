/*
 * Turns three system broadcasts into start requests for BatteryCoreService, each tagged with the
 * extra that the service's onStartCommand reads. Power connected sets power_state, and boot
 * completed sets after_boot_finish. User present starts it with no extra, then resets a named
 * component in this package to its default enabled state when it has been set to anything else.
 */
package com.brinedor.fotoime.locksceen;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

public class HelperReceiver extends BroadcastReceiver {
    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any action other than the three handled here is ignored.
        if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
            Log.d("lockSceen1", "onReceive:Intent.ACTION_POWER_CONNECTED.....");
            Intent startServiceIntent = new Intent(context, BatteryCoreService.class);
            startServiceIntent.putExtra("power_state", true);
            context.startService(startServiceIntent);
        } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            Log.d("lockSceen1", "onReceive:Intent.ACTION_USER_PRESENT.....");

            // With no extra set, onStartCommand arms nothing; it only refreshes the saved
            // charge-lock state when the lock screen switch is on.
            context.startService(new Intent(context, BatteryCoreService.class));

            // Any failure here is swallowed, so the service start above still stands.
            try {
                if (!isComponentEnabled(context, "com.potoable.battery.Receiver.HelperReceiver")) {
                    enableComponent(context, "com.potoable.battery.Receiver.HelperReceiver");
                    Log.d(" User Presents", "reset default");
                } else {
                    Log.d(" User Presents", "don't reset default");
                }
            } catch (Exception e) {

            }
        } else if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            Intent startServiceIntent = new Intent(context, BatteryCoreService.class);
            startServiceIntent.putExtra("after_boot_finish", true);
            context.startService(startServiceIntent);
        }
    }

    private void enableComponent(Context context, String componentClassName) {
        ComponentName name = new ComponentName(context.getPackageName(), componentClassName);
        PackageManager pm = context.getPackageManager();
        // DONT_KILL_APP keeps the app's process running while the setting changes.
        pm.setComponentEnabledSetting(name, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
    }

    private boolean isComponentEnabled(Context context, String componentClassName) {
        ComponentName name = new ComponentName(context.getPackageName(), componentClassName);
        PackageManager pm = context.getPackageManager();
        // Returns the stored setting, such as DEFAULT, ENABLED or DISABLED.
        int is = pm.getComponentEnabledSetting(name);
        // Only the default state returns true, so an explicitly enabled component returns false.
        if (is == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
            return true;
        } else
            return false;
    }

}
