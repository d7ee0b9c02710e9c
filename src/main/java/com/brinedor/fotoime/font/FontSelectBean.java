/*
 * Holds the data for one entry in the font list: its file path, display name, selection flag and
 * loaded Typeface, plus the cover and font URLs, download id, state and progress, and source code
 * used for downloadable fonts. FontListAdapter reads the name, typeface and path, and toggles the
 * selection flag. It has no behavior beyond plain getters, setters and toString.
 */
package com.brinedor.fotoime.font;

import android.graphics.Typeface;

public class FontSelectBean {
    /**
     * File path passed to PreferenceHelper and KeyboardTypeface when this font is applied.
     */
    private String absolutePath;
    /**
     * The list compares this name with the default and online entry names to pick how a row is
     * shown and what a tap does.
     */
    private String fontName;
    private boolean isSelected;//是否选中字体
    /**
     * Typeface used to draw this entry's sample rows; the default entry's typeface is applied to
     * the keyboard directly.
     */
    private Typeface typeface;
    private String ttfUrl;
    private String coverUrl; // thumb image
    /**
     * Download state starts at 0, and the download id stays -1 until setDownloadId is called.
     */
    private int downloadState = 0;
    private long downloadId = -1;
    private int progress = 0;//下载字体的进度
    private int dataFrom;

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public String getTtfUrl() {
        return ttfUrl;
    }

    public void setTtfUrl(String ttfUrl) {
        this.ttfUrl = ttfUrl;
    }

    public int getDataFrom() {
        return dataFrom;
    }

    public void setDataFrom(int dataFrom) {
        this.dataFrom = dataFrom;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    @Override
    public String toString() {
        // Lists every field, which is useful when logging the list; the typeface is shown through
        // its own toString.
        return "FontSelectBean{" +
                "absolutePath='" + absolutePath + '\'' +
                ", fontName='" + fontName + '\'' +
                ", isSelected=" + isSelected +
                ", typeface=" + typeface +
                ", ttfUrl='" + ttfUrl + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", downloadState=" + downloadState +
                ", downloadId=" + downloadId +
                ", progress=" + progress +
                ", dataFrom=" + dataFrom +
                '}';
    }
}
