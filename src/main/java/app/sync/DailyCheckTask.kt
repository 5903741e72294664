/*
 * Reports whether the database holds a home resource item for today, formatted as yyyy-MM-dd in
 * the default time zone.
 */
package app.sync

import com.pelvenia.color.paint.filto.db.AppDatabase
import java.text.SimpleDateFormat
import java.util.Locale

object DailyCheckTask {
    suspend operator fun invoke(): Boolean {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        val curDay =  dateFormat.format(System.currentTimeMillis())
        AppDatabase.getDatabase().getDao().getHomeResourceItem(curDay).let {
            if(it == null) return false else return true
        }
    }
}
