package app.media.edit.listener

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object TimeFormatFactory : () -> SimpleDateFormat {
    override fun invoke(): SimpleDateFormat {
        // Gives two-digit minutes and seconds, such as 03:07, in a fixed English locale. The
        // position is a duration, so it is formatted in UTC like the player's duration label.
        return SimpleDateFormat("mm:ss", Locale.ENGLISH).apply { timeZone = TimeZone.getTimeZone("UTC") }
    }
}
