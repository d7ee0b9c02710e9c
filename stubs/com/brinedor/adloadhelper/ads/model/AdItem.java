// Stand-in for the ad service (adloadhelper library): the slot an IAdViewCallBackListener event is about.
package com.brinedor.adloadhelper.ads.model;

public class AdItem {
    public final String placementId;

    public AdItem(String placementId) {
        this.placementId = placementId;
    }
}
