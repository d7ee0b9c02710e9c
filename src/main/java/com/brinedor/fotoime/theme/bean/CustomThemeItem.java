/*
 * Carries one theme entry between screens as a Parcelable. The Parcel constructor reads the ten
 * fields in exactly the order writeToParcel writes them. A field added or moved in one must be
 * added or moved the same way in the other, or every later value lands in the wrong field. The
 * six-argument constructor leaves imageUrl, downloadUrl, zipPath and checksum null, and
 * writeString and readString carry a null string through as null.
 */
package com.brinedor.fotoime.theme.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One theme entry: built-in (type 0), DIY photo theme (2), theme APK (3), ad/link or the DIY tile (4).
 * title is the preview (drawable name, icon file path or URL), packageName the display label,
 * imageUrl the DIY background path or the preview URL, downloadUrl the package name of a theme APK,
 * zipPath its store/web address.
 */
public class CustomThemeItem implements Parcelable {

    private String title;
    private String description;
    private String packageName;
    private int type;
    private int themeId;
    private int position;
    private String imageUrl;
    private String downloadUrl;
    private String zipPath;
    private String checksum;

    /**
     * Leaves every field at its default, with null strings and zero ints, for callers that fill
     * the item through the setters.
     */
    public CustomThemeItem() {
    }

    public CustomThemeItem(String title, String description, String packageName, int type, int themeId, int position) {
        this.title = title;
        this.description = description;
        this.packageName = packageName;
        this.type = type;
        this.themeId = themeId;
        this.position = position;
    }

    protected CustomThemeItem(Parcel in) {
        title = in.readString();
        description = in.readString();
        packageName = in.readString();
        type = in.readInt();
        themeId = in.readInt();
        position = in.readInt();
        imageUrl = in.readString();
        downloadUrl = in.readString();
        zipPath = in.readString();
        checksum = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(packageName);
        dest.writeInt(type);
        dest.writeInt(themeId);
        dest.writeInt(position);
        dest.writeString(imageUrl);
        dest.writeString(downloadUrl);
        dest.writeString(zipPath);
        dest.writeString(checksum);
    }

    @Override
    public int describeContents() {
        // Returns zero because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild items from a Parcel, including
     * arrays of them through newArray.
     */
    public static final Creator<CustomThemeItem> CREATOR = new Creator<CustomThemeItem>() {
        @Override
        public CustomThemeItem createFromParcel(Parcel in) {
            return new CustomThemeItem(in);
        }

        @Override
        public CustomThemeItem[] newArray(int size) {
            return new CustomThemeItem[size];
        }
    };

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public int getType() { return type; }
    /**
     * setType accepts any int; nothing here checks it against the types listed in the class
     * comment.
     */
    public void setType(int type) { this.type = type; }
    public int getThemeId() { return themeId; }
    public void setThemeId(int themeId) { this.themeId = themeId; }
    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getDownloadUrl() { return downloadUrl; }
    public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
    public String getZipPath() { return zipPath; }
    public void setZipPath(String zipPath) { this.zipPath = zipPath; }
    public String getChecksum() { return checksum; }
    public void setChecksum(String checksum) { this.checksum = checksum; }
}
