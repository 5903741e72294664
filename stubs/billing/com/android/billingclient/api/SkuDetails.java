// Stand-in for Google Play Billing 3.x (com.android.billingclient:billing): the code uses the 3.x form
// Purchase.getSku(), and there is no store here. Purchase and SkuDetails read their JSON as the real classes do;
// the client answers every purchase query with no purchases, so the user stays unpaid.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject parsedJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this.parsedJson = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return parsedJson.optString("productId");
    }

    public String getPrice() {
        return parsedJson.optString("price");
    }
}
