package app.sync

import com.adjust.sdk.Adjust
import com.adjust.sdk.OnDeviceIdsRead
import com.pelvenia.color.paint.filto.ZApp

object GoogleAdIdFetcher {
    // Returns right after the request; empty when the callback has not delivered an id by then.
    suspend fun fetch(): String {
        // Set only by the callback, so the return below sees it only if Adjust delivers before
        // getGoogleAdId returns.
        var id: String? = null
        Adjust.getGoogleAdId(
            ZApp.instance,
            object : OnDeviceIdsRead {
                override fun onGoogleAdIdRead(value: String?) {
                    id = value
                }

            }
        )
        return id.orEmpty()
    }
}
