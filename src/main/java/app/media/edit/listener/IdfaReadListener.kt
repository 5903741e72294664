/*
 * Stores the advertising ID read from the device as the idfa user property.
 */
package app.media.edit.listener

import app.analytics.EventTracker
import com.adjust.sdk.OnDeviceIdsRead
import com.pelvenia.color.paint.filto.activity.ActivityChooser

internal class IdfaReadListener(private val chooser: ActivityChooser) : OnDeviceIdsRead {
    override fun onGoogleAdIdRead(googleAdId: String?) {
        // Null or empty IDs are skipped.
        googleAdId?.takeIf { it.isNotEmpty() }?.let {
            EventTracker.setUserProperties(chooser, "idfa", it)
        }
    }
}
