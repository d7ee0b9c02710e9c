/*
 * Plain holder for one image's file path, thumbnail path, added time and id.
 */
package com.brinedor.fotoime.sharePhoto;

public class PhotoInfo {

    public String path;

    public String thumbnailPath;

    public long dateAdded;

    public long id;
}
