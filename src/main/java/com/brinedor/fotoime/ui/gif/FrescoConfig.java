/*
 * Builds one Fresco image pipeline configuration on first use and keeps it in a static field, so
 * later calls return the same object. The builder is filled in two steps before build. The first
 * step sets a bitmap memory cache bounded only by the GifCacheConfig byte budget, plus a disk
 * cache of 40 MB under the app's cache directory. The second step attaches a request logging
 * listener.
 */
package com.brinedor.fotoime.ui.gif;

import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;

import java.util.HashSet;
import java.util.Set;

public class FrescoConfig {
    private static ImagePipelineConfig config;

    /**
     * Only the first call's context is used to build the config; after that the context argument
     * has no effect.
     */
    public static ImagePipelineConfig getConfig(final Context context) {
        if(config == null) {
            ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context);
            configureCaches(builder, context);
            configureListeners(builder);
            config = builder.build();
        }
        return config;
    }

    private static void configureCaches(ImagePipelineConfig.Builder builder, final Context context){
        // Only the two byte budgets bound this cache. The entry counts, the eviction queue length
        // and the last argument (the largest single entry) are Integer.MAX_VALUE, so they never
        // take effect.
        final MemoryCacheParams memoryCacheParams = new MemoryCacheParams(
                GifCacheConfig.cacheSize,                     // Max total size of elements in the cache
                Integer.MAX_VALUE,                     // Max entries in the cache
                GifCacheConfig.cacheSize,                     // Max total size of elements in eviction queue
                Integer.MAX_VALUE,                     // Max length of eviction queue
                Integer.MAX_VALUE);
        // The supplier hands back the same params instance on every call, so the memory limits
        // stay fixed for the life of the process.
        builder.setBitmapMemoryCacheParamsSupplier(
                new Supplier<MemoryCacheParams>() {
                    @Override
                    public MemoryCacheParams get() {
                        return memoryCacheParams;
                    }
                });
        // 40 * 1024 * 1024 is 41,943,040 bytes. The files go in a brinedor_cache folder inside
        // getCacheDir().
        builder.setMainDiskCacheConfig(
                DiskCacheConfig.newBuilder(context)
                        .setBaseDirectoryPath(context.getCacheDir())
                        .setBaseDirectoryName("brinedor_cache")
                        .setMaxCacheSize(40 * 1024 * 1024)
                        .build());
    }

    /**
     * Every request through this pipeline is reported to a RequestLoggingListener.
     */
    private static void configureListeners(ImagePipelineConfig.Builder builder) {
        Set<RequestListener> requestListeners = new HashSet<>();
        requestListeners.add(new RequestLoggingListener());
        builder.setRequestListeners(requestListeners);
    }
}
