// Stand-in for the ad service (adloadhelper library): slot callbacks reported with the slot's AdItem.
package com.brinedor.adloadhelper.ads;

import com.brinedor.adloadhelper.ads.model.AdItem;

public interface IAdViewCallBackListener {
    void onAdLoaded(AdItem adItem);

    void onAdFailed(AdItem adItem);

    void onAdClicked(AdItem adItem);
}
