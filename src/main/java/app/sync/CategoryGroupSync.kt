/*
 * Fetches category groups changed since the stored timestamp, saves them to the local database and
 * advances that timestamp so later calls ask only for newer data. Any exception, including a null
 * stored timestamp at the !! below, is logged and swallowed.
 */
package app.sync

import com.pelvenia.color.paint.filto.db.AppDatabase
import app.analytics2.AndroidUtils
import app.prefs.store.BaseConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object CategoryGroupSync {

    suspend fun sync() {
        try {
            val currentTimestamp = BaseConfig.categoryTsV2
            val adId = withContext(Dispatchers.Main) {
                GoogleAdIdFetcher.fetch()
            }

            val response =
                ApiHolder.api.getCategoryGroups(
                    "YOUR_APP_ID",
                    "android",
                    currentTimestamp!!,
                    adId
                )
            if (!response.isSuccessful) return

            response.body()?.let {
                if (it.code == 6000) {
                    val responseData = it.records?.data
                    if (responseData == null) return
                    responseData.category?.let { showCategories ->
                        AppDatabase.getDatabase().getDao().insertCategories(showCategories)
                    }
                    // This runs only for code 6000 with non-null data, so failed or empty
                    // responses leave the timestamp unchanged and the next sync retries from it.
                    BaseConfig.categoryTsV2 = it.records!!.timestamp
                }
            }
        } catch (e: Exception) {
            AndroidUtils.logTagged(msg = "category error")
        }
    }
}
