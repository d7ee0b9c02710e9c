// Stand-in for the ad service (adloadhelper library): listener for the close button AdviewContainer adds.
package com.brinedor.adloadhelper.ads;

public interface OnAdCloseListener {
    void onAdClose();
}
