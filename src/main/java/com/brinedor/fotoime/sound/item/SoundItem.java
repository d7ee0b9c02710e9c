/*
 * Mutable holder for one keyboard sound. SoundRepository fills it from KeyboardSound, and
 * SoundConfigParser looks it up by its id as a string and overwrites its name and preview.
 */
package com.brinedor.fotoime.sound.item;

public class SoundItem {

    /**
     * 声音名称
     */
    private String name;

    /**
     * 声音预览
     */
    private String previewUrl;

    /**
     * 声音类型
     */
    private int kind;

    /**
     * 声音ID
     */
    private int id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public int getKind() {
        return kind;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
