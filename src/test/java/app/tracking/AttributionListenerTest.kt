/*
 * Feeds an attribution object to AttributionListener and checks BaseConfig.saveSucCount, along
 * with the week SKU and yearly price PurchaseUtil reports afterwards. A tracker name other than
 * "Organic", including null, sets the count to 1; "Organic" leaves it at 0.
 */
package app.tracking

import app.prefs.store.BaseConfig
import com.adjust.sdk.AdjustAttribution
import com.pelvenia.color.paint.filto.ZApp
import com.pelvenia.color.paint.filto.iap.PurchaseUtil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Attribution from Adjust chooses the price group: non-organic installs get the no-trial prices. */
@RunWith(RobolectricTestRunner::class)
class AttributionListenerTest {

    @Before
    fun organicStart() { BaseConfig.saveSucCount = 0 }  // the store outlives a test

    /**
     * Only network and trackerName are set, and the network is the same in every call, so the
     * tracker name alone decides the outcome in these tests.
     */
    private fun attribute(tracker: String?) = AttributionListener(ZApp.instance).onAttributionChanged(
        AdjustAttribution().apply { network = "Facebook Installs"; trackerName = tracker }
    )

    @Test
    fun nonOrganicSourceSwitchesToTheNoTrialPrices() {
        assertEquals("com.video.editor.filto.weeknofree", PurchaseUtil.getSku("week"))
        attribute("Facebook Installs::campaign")
        assertEquals(1, BaseConfig.saveSucCount)
        assertEquals("com.video.editor.filto.weeklyads", PurchaseUtil.getSku("week"))
        assertEquals("$19.99", PurchaseUtil.getPrice("year"))
    }

    @Test
    fun organicKeepsTheTrialAndAMissingTrackerCountsAsNonOrganic() {
        attribute("Organic")
        assertEquals(0, BaseConfig.saveSucCount)
        // Called after "Organic" in the same test, showing that a later attribution can still
        // change the count.
        attribute(null)
        assertEquals(1, BaseConfig.saveSucCount)
    }
}
