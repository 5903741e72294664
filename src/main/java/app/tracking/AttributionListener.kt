/*
 * Copies Adjust attribution into analytics user properties, skipping empty values, and sets a
 * config count for non-organic installs.
 */
package app.tracking

import app.analytics.EventTracker
import app.prefs.store.BaseConfig
import app.analytics2.AndroidUtils
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.OnAttributionChangedListener
import com.pelvenia.color.paint.filto.ZApp

class AttributionListener(val app: ZApp) : OnAttributionChangedListener {
    override fun onAttributionChanged(attribution: AdjustAttribution) {
        val source = attribution.network
        val tracker = attribution.trackerName
        if (!source.isNullOrEmpty()) {
            EventTracker.setUserProperties(app, "user_source", source)
        }
        if (!tracker.isNullOrEmpty()) {
            EventTracker.setUserProperties(app, "trackerName", tracker)
        }
        AndroidUtils.logTagged(msg = "tracker==${tracker}")
        // A null tracker name is not equal to organic, so it also sets the count to 1.
        if (!tracker.equals("organic", ignoreCase = true)) {
            BaseConfig.saveSucCount = 1
        }
    }
}
