/*
 * Maps the plan names "week", "year" and "splash" to store product IDs and fixed display prices,
 * and records which plan a completed purchase grants. For "week" and "year", the price group from
 * PriceConfig picks one of two IDs and prices. getSku and getPrice branch the same way, so a shown
 * price matches the ID it is paired with. fetchPrice resolves the ID through getSku and asks
 * BillingManager for the store's price. handlePurchases writes the plan into VipState, and
 * syncPurchases runs BillingManager's purchase query on the IO dispatcher.
 */
package com.pelvenia.color.paint.filto.iap

import android.content.Context

import androidx.lifecycle.LifecycleObserver

import com.android.billingclient.api.Purchase
import com.pelvenia.color.paint.filto.billing.client.BillingConstants
import com.pelvenia.color.paint.filto.billing.client.BillingManager
import com.pelvenia.color.paint.filto.vip.PriceConfig
import com.pelvenia.color.paint.filto.vip.VipState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object PurchaseUtil : LifecycleObserver {
    /**
     * These are the five IDs that handlePurchases recognizes and getSku can return.
     */
    val productIds = listOf("com.video.editor.filto.weeknofree", "com.video.editor.filto.year2020", "com.video.editor.filto.3dayfreeweekly",
            "com.video.editor.filto.weeklyads", "com.video.editor.filto.yearlyads")

    /**
     * Scans the purchases in list order and stops at the first purchased item whose ID matches one
     * of the five, ignoring case. It stores that item's plan and returns 1. With several matches,
     * list order decides which plan is stored. It returns 0 for an empty list or when nothing
     * matches.
     */
    fun handlePurchases(context: Context, purchases: List<Purchase>, silent: Boolean = false): Int {
        purchases.forEach {
            // Pending or otherwise unfinished purchases are skipped and grant nothing.
            if (it.purchaseState != Purchase.PurchaseState.PURCHASED) {
                return@forEach
            }

            if (it.sku.equals("com.video.editor.filto.weeknofree", true)) {
                VipState.setPurchaseType("week")
                if (!silent) {
                }
                return 1
            }

            if (it.sku.equals("com.video.editor.filto.weeklyads", true)) {
                VipState.setPurchaseType("week")
                if (!silent) {
                }
                return 1
            }

            if (it.sku.equals("com.video.editor.filto.year2020", true)) {
                VipState.setPurchaseType("year")
                if (!silent) {
                }
                return 1
            }

            if (it.sku.equals("com.video.editor.filto.yearlyads", true)) {
                VipState.setPurchaseType("year")
                if (!silent) {
                }
                return 1
            }

            if (it.sku.equals("com.video.editor.filto.3dayfreeweekly", true)) {
                VipState.setPurchaseType("splash")
                if (!silent) {
                }
                return 1
            }
        }

        return 0
    }

    /**
     * Price group 0 selects the first price and any other value the second. For example, "year"
     * with group 3 gives "$19.99". An unknown type gives "".
     */
    fun getPrice(type: String): String {
        val price = PriceConfig.getPriceGroup()
        when (type) {
            "week" -> {
                return if (price == 0) {
                    "$0.99"
                } else {
                    "$1.99"
                }
            }

            "year" -> {
                return if (price == 0) {
                    "$12.99"
                } else {
                    "$19.99"
                }
            }

            "splash" -> {
                return "$2.99"
            }

            else -> {
                return ""
            }
        }
    }

    /**
     * An unknown type returns "", which fetchPrice still passes to BillingManager.
     */
    fun getSku(type: String): String {
        val price = PriceConfig.getPriceGroup()
        when (type) {
            "week" -> {
                return if (price == 0) {
                    "com.video.editor.filto.weeknofree"
                } else {
                    "com.video.editor.filto.weeklyads"
                }
            }

            "year" -> {
                return if (price == 0) {
                    "com.video.editor.filto.year2020"
                } else {
                    "com.video.editor.filto.yearlyads"
                }
            }

            "splash" -> {
                return "com.video.editor.filto.3dayfreeweekly"
            }

            else -> {
                return ""
            }
        }
    }

    /**
     * Returns null when BillingManager has no details for the resolved ID.
     */
    fun fetchPrice(type: String): String? {
        val sku = getSku(type)
        val skuDetails = BillingManager.getSkuDetails(sku)
        return if (skuDetails != null) {
            skuDetails.price
        } else {
            null
        }
    }

    /**
     * The caller suspends until the query call returns on the IO dispatcher.
     */
    suspend fun syncPurchases() {
        withContext(Dispatchers.IO) {
            BillingManager.queryPurchases(BillingConstants.QUERY_SKUS)
        }
    }
}
