/*
 * Serves translated strings from the local database and refreshes stored business packages and
 * their contents from the server incrementally, sending the timestamp saved in BaseConfig by the
 * previous successful sync.
 */
package app.sync

import app.analytics2.AndroidUtils
import app.prefs.store.BaseConfig
import com.pelvenia.color.paint.filto.db.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ContentRepository {
    /**
     * Lookup order is the requested language, then "en", then the key itself, so the result is
     * never null.
     */
    suspend fun translate(key: String, language: String): String {
        val dao = AppDatabase.getDatabase().getDao()
        var lang = dao.getLanguageItem(language, key)
        if (lang == null) {
            // fall back to English when the requested language has no entry
            lang = dao.getLanguageItem("en", key)
        }
        return lang?.value ?: key
    }

    suspend fun syncContent() {
        try{
            withContext(Dispatchers.IO) {
                val oldTs = BaseConfig.contentTsV2
                val ts = withContext(Dispatchers.IO) { GoogleAdIdFetcher.fetch() }
                // oldTs!! throws when no timestamp is stored; the catch below only logs it, so
                // that sync is skipped.
                val r = ApiHolder.api.getBusinessPackageGroups("YOUR_APP_ID", "android", oldTs!!, ts)
                if (!r.isSuccessful) return@withContext
                val b = r.body() ?: return@withContext
                // Only code 6000 writes data and advances the timestamp; any other code leaves
                // both unchanged.
                if(b.code == 6000) {
                    val d =  b.records?.data?: return@withContext
                    d.businessPackage?.let { pckages ->
                        AppDatabase.getDatabase().getDao().insertPackages(pckages)
                        pckages.forEach { pck ->
                            pck.resourceContents?.let {
                                AppDatabase.getDatabase().getDao().insertContents(it)
                            }
                        }
                    }
                    // remember the server timestamp for the next incremental sync
                    BaseConfig.contentTsV2 = b.records!!.timestamp
                }
            }
        }catch (e:Exception){
            AndroidUtils.logTagged(msg = "load Content Exception ${e.message}")
        }
    }
}
