/*
 * Fetches extension categories changed since their own stored timestamp, inserts them locally and
 * advances that timestamp, independent of the category group sync. Any exception, including a null
 * stored timestamp, is logged and swallowed.
 */
package app.sync

import com.pelvenia.color.paint.filto.db.AppDatabase
import app.analytics2.AndroidUtils
import app.prefs.store.BaseConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ExtensionCategorySync {

    suspend fun sync() {
        try {
            val currentTimestamp = BaseConfig.categoryExtensionTsV2
            // The ad id may be empty, since the fetcher returns before its callback has
            // necessarily delivered a value.
            val adId = withContext(Dispatchers.Main) {
                GoogleAdIdFetcher.fetch()
            }
            AndroidUtils.logTagged(msg = "设备id= ${adId}")

            val response =
                ApiHolder.api.getExtensionCategoryGroups(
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
                    responseData.extensionCategory?.let { showCategories ->
                        AppDatabase.getDatabase().getDao().insertExtensionCategories(showCategories)
                    }
                    // This is reached only for code 6000 with non-null data; other responses keep
                    // the old timestamp for a retry.
                    BaseConfig.categoryExtensionTsV2 = it.records!!.timestamp
                }
            }
        } catch (e: Exception) {
            AndroidUtils.logTagged(msg = "category extension error")
        }
    }
}
