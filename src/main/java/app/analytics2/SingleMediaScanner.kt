package app.analytics2

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicInteger

/**
 * Receives the media-store Uri of a scanned file.
 */
interface UriPickListener {
    fun onUriPicked(uri: Uri)
}

/**
 * Scans a saved file into the media store and hands its Uri to [callback]. It connects on
 * creation; paths queued in [pendingPaths] before the connection is up are scanned once it is.
 */
class SingleMediaScanner(context: Context) : MediaScannerConnection.MediaScannerConnectionClient {
    var callback: UriPickListener? = null
    val pendingPaths = LinkedList<String>()
    val connection = MediaScannerConnection(context.applicationContext, this)
    private val scansInFlight = AtomicInteger(0)

    init {
        connection.connect()
    }

    override fun onMediaScannerConnected() {
        scansInFlight.addAndGet(pendingPaths.size)
        while (pendingPaths.isNotEmpty()) {
            val path = pendingPaths.poll()!!
            connection.scanFile(path, AndroidUtils.getMimeType(path))
        }
    }

    override fun onScanCompleted(path: String?, uri: Uri?) {
        if (uri != null) {
            callback?.onUriPicked(uri)
        }
        if (scansInFlight.decrementAndGet() <= 0) {
            connection.disconnect()
        }
    }
}
