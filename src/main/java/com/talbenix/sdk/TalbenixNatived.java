package com.talbenix.sdk;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * 原生广告插件入口。
 *
 */
public class TalbenixNatived {
    /**
     * All public calls are forwarded to this strategy; this class holds no state of its own.
     */
    private final com.talbenix.sdk.internal.strategy.AdStrategy adStrategy;

    /**
     * 创建实例。
     *
     * @param placementId 占位符id。
     * @param numToLoad   加载广告数量。
     * @param context     上下文。
     */
    public TalbenixNatived(Context context, String placementId, int numToLoad) {
        adStrategy = new com.talbenix.sdk.internal.strategy.NativeAdStrategy(context, placementId, numToLoad);
    }


    /**
     * 销毁原生广告。
     */
    public void destroy() {
        adStrategy.destroy();
    }

    /**
     * 加载广告
     * @param adListener 事件监听。
     */
    public void loadAd(TalbenixAdListener adListener) {
        adStrategy.loadAd(adListener);
    }

    /**
     * Registers a view associated with this ad.
     * @param ad 广告实例。
     * @param view 广告主view。
     */
    public void registerViewForInteraction(AD ad, View view) {
        adStrategy.registerViewForInteraction(ad, view);
    }

    /**
     * Registers views associated with this ad.
     * @param ad 广告实例。
     * @param views 需要点击响应的，属于广告内容一部分的view。
     */
    public void registerViewForInteraction(AD ad, List<View> views) {
        adStrategy.registerViewForInteraction(ad, views);
    }
}
