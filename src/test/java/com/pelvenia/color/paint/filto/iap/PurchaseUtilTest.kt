/*
 * Checks PurchaseUtil against subStatus2, the subscription flag it writes. syncPurchases() runs
 * with no purchases, and handlePurchases() is fed Purchase objects built from JSON; its result is
 * compared with 0 and 1.
 */
package com.pelvenia.color.paint.filto.iap

import app.prefs.store.BaseConfig
import com.android.billingclient.api.Purchase
import com.pelvenia.color.paint.filto.ZApp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Restore asks the store; only a purchased known subscription makes the user a subscriber. */
@RunWith(RobolectricTestRunner::class)
class PurchaseUtilTest {

    @Before
    fun unpaidStart() { BaseConfig.subStatus2 = 0 }  // the store outlives a test

    /**
     * In the billing library, purchaseState 0 reads as purchased and 4 as pending; the signature
     * is never checked here.
     */
    private fun purchase(sku: String, state: Int) =
        Purchase("""{"productId":"$sku","purchaseState":$state}""", "sig")

    @Test
    fun restoreWithNoPurchaseLeavesTheUserUnpaid() {
        // runBlocking is needed because syncPurchases is a suspend function.
        runBlocking { PurchaseUtil.syncPurchases() }
        assertEquals(0, BaseConfig.subStatus2)
    }

    @Test
    fun pendingAndUnknownPurchasesDoNotUnlock() {
        val pending = purchase("com.video.editor.filto.year2020", 4)
        val unknown = purchase("com.other.app.year", 0)
        // Neither the pending known product nor the purchased unknown product counts, so both give
        // 0.
        assertEquals(0, PurchaseUtil.handlePurchases(ZApp.instance, listOf(pending, unknown), true))
        assertEquals(0, BaseConfig.subStatus2)
    }

    @Test
    fun aPurchasedSubscriptionUnlocks() {
        val year = purchase("com.video.editor.filto.YEARLYADS", 0)
        // A purchased known product gives 1 and sets subStatus2 to 1.
        assertEquals(1, PurchaseUtil.handlePurchases(ZApp.instance, listOf(year), true))
        assertEquals(1, BaseConfig.subStatus2)
    }
}
