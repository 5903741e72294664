/*
 * Syncs category groups from the server, then returns the locally stored home categories that have
 * a resource item for today, each with a display name translated into the target language. Sync
 * failures are swallowed inside the sync, so the cached list is still returned.
 */
package app.sync

import com.pelvenia.color.paint.filto.bean.BeanCategoryItem
import com.pelvenia.color.paint.filto.db.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Locale

class CategoryItemRefresher(
    private val targetLanguage: String,
) {
    suspend fun refresh(): List<BeanCategoryItem> {
        withContext(Dispatchers.Main) {
            CategoryGroupSync.sync()
        }

        // The date key uses the default time zone, so the day boundary follows the device clock.
        val curDate = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(System.currentTimeMillis())
        val categoryItems = AppDatabase.getDatabase().getDao().getHomeCategories().toMutableList()

        // Drop categories that have no resource item for today.
        val iterator = categoryItems.iterator()
        while (iterator.hasNext()) {
            val category = iterator.next()
            if (AppDatabase.getDatabase().getDao().getFirstResourceItemByCategory(category.id, curDate) == null) {
                iterator.remove()
            }
        }

        categoryItems.forEach {
            it.presentationName = ContentRepository.translate(
                it.defaultText,
                targetLanguage,
            )
        }

        return categoryItems
    }
}
