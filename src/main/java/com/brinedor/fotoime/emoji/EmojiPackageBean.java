/*
 * Holds one emoji package's description: an id, a type (local assets or installed APK), a display
 * name and an Android package name. It also carries an emoji string and preview URLs, set
 * afterwards or filled by Gson from the config JSON.
 */
package com.brinedor.fotoime.emoji;

public class EmojiPackageBean {
    /**
     * Local packages are drawn from app assets, APK packages from another installed package's
     * resources. The manager treats local ids below 11 and APK ids below 1020 as basic-set only.
     */
    public static final int EMOJI_PACKAGE_LOCAL = 1;
    public static final int EMOJI_PACKAGE_APK=2;
    private int id;
    private int type;
    private String name;
    private String packageName;
    private String emojis;
    private String previewUrl;
    private String samplePreviewUrl;
    /**
     * Leaves the emoji string and both preview URLs null.
     */
    public EmojiPackageBean(int id, int type, String name, String packageName) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.packageName = packageName;
    }
    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getEmojis() {
        return emojis;
    }

    public void setEmojis(String emojis) {
        this.emojis = emojis;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSamplePreviewUrl() {
        return samplePreviewUrl;
    }

    public void setSamplePreviewUrl(String samplePreviewUrl) {
        this.samplePreviewUrl = samplePreviewUrl;
    }
}
