/*
 * Holds one downloadable font entry as three public strings: its name, preview image location and
 * font file location, with toString for logging.
 */
package com.brinedor.fotoime.font.bean;

public class FontData {

    /**
     * 字体名称
     */
    public String ttf_name;
    /**
     * 预览图
     */
    public String cover_url;
    /**
     * 字体地址
     */
    public String ttf_url;

    @Override
    public String toString() {
        return "FontData{" +
                "ttf_name='" + ttf_name + '\'' +
                ", cover_url='" + cover_url + '\'' +
                ", ttf_url='" + ttf_url + '\'' +
                '}';
    }
}
