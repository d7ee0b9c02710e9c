// Stand-in for the Talbenix ad SDK (an ad service): the offer an ad belongs to.
package com.talbenix.sdk.internal.data;

public class OfferInfo {
    public String offerId;

    public OfferInfo(String offerId) {
        this.offerId = offerId;
    }
}
