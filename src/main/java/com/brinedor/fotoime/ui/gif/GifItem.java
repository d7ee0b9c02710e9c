package com.brinedor.fotoime.ui.gif;

/**
 * One entry of a GIF, sticker or picture list: a label (empty for plain items) and the image URL.
 */
public class GifItem {

    private final String name;
    private final String url;

    public GifItem(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The still image kept beside an animated one: ".gif" becomes ".png", as the GIF grids load
     * their thumbnails. Other URLs are already still and come back unchanged.
     */
    public String getStaticUrl() {
        if (url != null && url.endsWith(".gif")) {
            // Only a lowercase ".gif" ending matches: "a/b.gif" becomes "a/b.png", while "a/b.GIF"
            // and null come back unchanged.
            return url.substring(0, url.length() - 4) + ".png";
        }
        return url;
    }
}
