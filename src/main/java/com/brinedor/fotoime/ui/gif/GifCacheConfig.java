/*
 * Derives a cache byte budget of a quarter of the maximum heap.
 */
package com.brinedor.fotoime.ui.gif;

public class GifCacheConfig {
    private static final int maxMemoryBytes = (int)Runtime.getRuntime().maxMemory();
    public static final int cacheSize = maxMemoryBytes / 4;
}
