// Stand-in for the Google Play billing service (in-app billing helper): one purchase of a product.
package com.brinedor.fotoime.payment.billing;

/**
 * Built from a SKU and payload; Google's Purchase parses the purchase JSON and signature instead.
 */
public class Purchase {
    private final String sku;
    private final String developerPayload;

    public Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    @Override
    public String toString() {
        return "Purchase(sku:" + sku + ")";
    }
}
