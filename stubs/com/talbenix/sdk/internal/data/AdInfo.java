// Stand-in for the Talbenix ad SDK (an ad service): a stored ad record awaiting the install of its package.
package com.talbenix.sdk.internal.data;

public class AdInfo {
    private final long recordId;
    private final String packageName;
    private final int sourceType;
    private final int appInfoId;
    private final OfferInfo offer;
    private final String transactionId;
    private final String fallbackTransactionId;
    private final String referrer;

    public AdInfo(long recordId, String packageName, int sourceType, int appInfoId, OfferInfo offer,
                  String transactionId, String fallbackTransactionId, String referrer) {
        this.recordId = recordId;
        this.packageName = packageName;
        this.sourceType = sourceType;
        this.appInfoId = appInfoId;
        this.offer = offer;
        this.transactionId = transactionId;
        this.fallbackTransactionId = fallbackTransactionId;
        this.referrer = referrer;
    }

    public long getRecordId() {
        return recordId;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getAppInfoId() {
        return appInfoId;
    }

    public OfferInfo getOffer() {
        return offer;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getFallbackTransactionId() {
        return fallbackTransactionId;
    }

    public String getReferrer() {
        return referrer;
    }
}
