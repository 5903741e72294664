/*
 * Asks the server for extension banner groups newer than a stored timestamp, saves any returned
 * banners to the local database, then stores the response's timestamp. Any failure is only logged.
 */
package app.sync

import app.analytics2.AndroidUtils
import app.prefs.store.BaseConfig
import com.pelvenia.color.paint.filto.db.AppDatabase
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

suspend fun loadHomeRecommend() {
    try {
        // A null stored timestamp makes the ts!! below throw, and the catch logs it with no
        // request sent.
        val ts = BaseConfig.homeRecommendTsV2
        val randomStr: String = withContext(Dispatchers.IO) { GoogleAdIdFetcher.fetch() }
        val response = ApiHolder.api
            .getExtensionBannerGroups("YOUR_APP_ID", "android", ts!!, randomStr)
        if (response.isSuccessful) {
            val body = response.body()
            // 6000 is the server's success code
            if (body != null && body.code == 6000) {
                val data = body.records?.data
                if (data != null) {
                    data.extensionBanner?.also { item ->
                        AppDatabase.getDatabase().getDao().insertRecommendItems(item)
                    }
                    // Runs even when no banner came back, so the next call always sends this
                    // response's timestamp.
                    BaseConfig.homeRecommendTsV2 = body.records!!.timestamp
                }
            }
        }
    } catch (e: Exception) {
        AndroidUtils.logTagged(msg = "load home recommend Error==${e.message}")
    }
}
