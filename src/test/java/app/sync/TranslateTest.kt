/*
 * Inserts language rows straight through the DAO, then translates three keys into "de" inside
 * runOffMain. The results show the lookup order: a live row in the requested language first, then
 * the key's English row, then the key itself.
 */
package app.sync

import app.sync.ContentServerStandIn.runOffMain
import com.pelvenia.color.paint.filto.bean.BeanLanguageItem
import com.pelvenia.color.paint.filto.db.AppDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** ContentRepository.translate over the language rows in Room. */
@RunWith(RobolectricTestRunner::class)
class TranslateTest {

    @Test
    fun translateFallsBackToEnglishThenToTheKey() {
        val texts = runOffMain {
            val dao = AppDatabase.getDatabase().getDao()
            dao.insertLanguageItems(listOf(
                BeanLanguageItem("1", 0, "hot", "en", "Hot"),
                BeanLanguageItem("2", 0, "hot", "de", "Beliebt"),
                BeanLanguageItem("3", 0, "new", "en", "New"),
                // A deleted row is not used.
                BeanLanguageItem("4", 1, "new", "de", "Neu")
            ))
            // For "new", the only German row has 1 in its second field, so translate falls back to
            // the English "New". "unknown" has no rows at all and comes back unchanged.
            listOf("hot", "new", "unknown").map { ContentRepository.translate(it, "de") }
        }
        assertEquals(listOf("Beliebt", "New", "unknown"), texts)
    }
}
