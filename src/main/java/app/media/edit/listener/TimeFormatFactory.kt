package app.media.edit.listener

import java.text.SimpleDateFormat
import java.util.Locale

object TimeFormatFactory : () -> Any {
    override fun invoke(): Any {
        // Gives two-digit minutes and seconds, such as 03:07, in a fixed English locale.
        return SimpleDateFormat("mm:ss", Locale.ENGLISH)
    }
}
