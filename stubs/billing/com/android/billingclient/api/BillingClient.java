// Stand-in for Google Play Billing 3.x (com.android.billingclient:billing): the code uses the 3.x form
// Purchase.getSku(), and there is no store here. Purchase and SkuDetails read their JSON as the real classes do;
// the client answers every purchase query with no purchases, so the user stays unpaid.
package com.android.billingclient.api;

import android.content.Context;

import java.util.ArrayList;

public class BillingClient {
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int OK = 0;
    }

    private BillingClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** There is no store here and so no purchase of any kind: the answer is OK with an empty list. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(BillingResponseCode.OK, new ArrayList<>());
    }

    public static class Builder {
        public BillingClient build() {
            return new BillingClient();
        }
    }
}
