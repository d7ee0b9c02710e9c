/*
 * Lazily created singleton holding one SoundItem per entry of KeyboardSound.sounds. getItems fills
 * the list on first use and returns the live list, so SoundConfigParser's edits to those items are
 * seen by every caller.
 */
package com.brinedor.fotoime.sound;

import com.android.inputmethod.keyboard.KeyboardSound;
import com.brinedor.fotoime.sound.item.SoundItem;

import java.util.ArrayList;

/**
 * 声音列表工具类
 * <p>
 */
public class SoundRepository {

    private ArrayList<SoundItem> items = new ArrayList<>();

    private SoundRepository() {

    }

    /**
     * 单例持有类
     */
    private static class Holder {
        public static final SoundRepository INSTANCE = new SoundRepository();
    }

    public static SoundRepository getInstance() {
        return Holder.INSTANCE;
    }

    public ArrayList<SoundItem> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }

        if (items.size() == 0) {
            loadItems();
        }

        //小于两个系统声音当作异常处理
        if (items.size() < 2) {
            // With fewer than two items, the list is cleared and rebuilt on every call, and any
            // renamed items are replaced by fresh ones.
            items.clear();
            loadItems();
        }

        return items;
    }

    private void loadItems() {
        if (KeyboardSound.sounds != null) {
            for (int i = 0; i < KeyboardSound.sounds.length; i++) {
                KeyboardSound item = KeyboardSound.sounds[i];

                SoundItem sound = new SoundItem();
                sound.setName(item.name);
                sound.setId(item.id);
                sound.setPreviewUrl(item.previewUrl);

                items.add(sound);
            }
        }
    }
}
