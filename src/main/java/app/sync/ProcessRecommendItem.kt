/*
 * Loads the remind-window item from the local database, translates its non-null title and content
 * into the given language in place, and returns it, or null when none is stored.
 */
package app.sync

import com.pelvenia.color.paint.filto.bean.BeanHomeRecommendItemV2
import com.pelvenia.color.paint.filto.db.AppDatabase

suspend fun processRecommendItem(localLanguage: String): BeanHomeRecommendItemV2? {
    return AppDatabase.getDatabase().getDao().getRemindWindowItem()?.apply {
        title?.also {
            title = ContentRepository.translate(it, localLanguage)
        }
        specificContent?.also {
            specificContent = ContentRepository.translate(it, localLanguage)
        }
        // stored text carries escaped line breaks
        specificContent = specificContent?.replace("\\n", "\n")
    }
}
