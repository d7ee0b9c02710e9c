/*
 * Groups a list of font entries with a numeric update time, both as public fields, with toString
 * for logging.
 */
package com.brinedor.fotoime.font.bean;

import java.util.ArrayList;

public class FontEntity {
    public long update_time;
    public ArrayList<FontData> data;

    @Override
    public String toString() {
        return "FontEntity{" +
                "update_time=" + update_time +
                ", data=" + data +
                '}';
    }
}
