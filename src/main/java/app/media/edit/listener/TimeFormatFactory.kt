package app.media.edit.listener

import java.text.SimpleDateFormat
import java.util.Locale

object TimeFormatFactory : () -> SimpleDateFormat {
    override fun invoke(): SimpleDateFormat {
        // Gives two-digit minutes and seconds, such as 03:07, in a fixed English locale.
        return SimpleDateFormat("mm:ss", Locale.ENGLISH)
    }
}
