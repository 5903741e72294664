/*
 * Syncs language groups: requests with the stored timestamp, saves returned language items, then
 * stores the response timestamp. Exceptions are logged and swallowed.
 */
package app.sync

import app.analytics2.AndroidUtils
import app.prefs.store.BaseConfig
import com.pelvenia.color.paint.filto.db.AppDatabase

suspend fun loadLanguage() {
    try {
        val ts = BaseConfig.languageTsV2
        val response = ApiHolder.api
            .getLanguageGroups("YOUR_APP_ID", ts!!)
        if (response.isSuccessful) {
            val body = response.body()
            // 6000 is the server's success code
            if (body != null && body.code == 6000) {
                val data = body.records?.data
                if (data != null) {
                    data.language?.also { items ->
                        AppDatabase.getDatabase().getDao().insertLanguageItems(items)
                    }
                    // Skipped on a failed request or non-6000 code, so the old timestamp is kept
                    // for the next call.
                    BaseConfig.languageTsV2 = body.records!!.timestamp
                }
            }
        }
    } catch (e: Exception) {
        AndroidUtils.logTagged(msg = "load Language Error==${e.message}")
    }
}
