/*
 * Loads a package's contents from the database and marks each one as a sticker. Each item gets the
 * given package name and a lock type taken from its pay type code.
 */
package app.category.items

import com.pelvenia.color.paint.filto.bean.BeanEditContent
import com.pelvenia.color.paint.filto.db.AppDatabase

class StickerContentLoader(
    private val packageId: String,
    private val packageName: String
) {

    suspend fun load(): List<BeanEditContent> {

        val list =
            AppDatabase.getDatabase().getDao().getContentListByPackageId(this.packageId)

        list.forEach { item ->
            item.type = "sticker"
            // "free" maps to 1, while "pro", "reward" and any other code map to 3.
            item.lockType = when (item.payTypeCode) {
                "free" -> 1
                "pro" -> 3
                "reward" -> 3
                else -> 3
            }
            item.packageName = packageName
        }
        return list

    }
}
