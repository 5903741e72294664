package com.pelvenia.color.paint.filto.billing.client

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.pelvenia.color.paint.filto.ZApp
import com.pelvenia.color.paint.filto.iap.PurchaseUtil

object BillingManager {
    private val skuDetailsMap = HashMap<String, SkuDetails>()

    private val billingClient by lazy { BillingClient.newBuilder(ZApp.instance).build() }

    fun getSkuDetails(sku: String): SkuDetails? = skuDetailsMap[sku]

    /**
     * Asks the store for the user's subscriptions and hands those of [skus] to PurchaseUtil, which
     * sets the VIP state for a purchased one; with none the user stays unpaid. Returns PurchaseUtil's
     * answer: 1 when a purchase was found, else 0.
     */
    fun queryPurchases(skus: List<String>): Int {
        val result = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            return 0
        }
        val purchases = result.purchasesList?.filter { it.sku in skus } ?: emptyList<Purchase>()
        return PurchaseUtil.handlePurchases(ZApp.instance, purchases, true)
    }
}
