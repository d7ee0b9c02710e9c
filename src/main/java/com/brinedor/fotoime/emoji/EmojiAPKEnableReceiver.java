/*
 * Handles a broadcast that activates an emoji package delivered as a separate APK. It builds a
 * package record from the intent extras and makes it the selected package through the shared
 * manager. It then refreshes keyboard and content state and opens the main screen with the
 * ActiveEmoji extra set.
 */
package com.brinedor.fotoime.emoji;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.inputmethod.keyboard.KeyboardController;
import com.brinedor.fotoime.ui.ContentSwitcher;
import com.brinedor.fotoime.ui.MainActivity;

public class EmojiAPKEnableReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = EmojiAPKEnableReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = intent.getStringExtra("EmojiPackageName");
        String emojiName = intent.getStringExtra("EmojiName");
        // A missing id defaults to -1, so a broadcast without a positive id is ignored entirely.
        int emojiId = intent.getIntExtra("EmojiId", -1);
        if (emojiId > 0) {
            EmojiPackageBean bean = new EmojiPackageBean(emojiId, EmojiPackageBean.EMOJI_PACKAGE_APK, emojiName, packageName);
            EmojiPackageManager.getInstance().selectPackage(bean);
            KeyboardController.reloadKeyboard();
            ContentSwitcher.getInstance().clearCurrent();
            Intent mainIntent = new Intent(context, MainActivity.class);
            mainIntent.putExtra("ActiveEmoji", true);
            // Needed because the activity is started from a receiver context rather than from an
            // activity.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mainIntent);
        }
    }
}
