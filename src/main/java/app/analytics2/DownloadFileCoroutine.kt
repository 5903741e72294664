/*
 * Downloads a URL through the shared API's streaming call into the app's files directory and
 * reports success as a Boolean. The target name is the URL's last path segment, and isInsideDir
 * checks it against the files directory before any request is made. The response body is then
 * copied in 2 KB chunks. Failures remove the partial file.
 */
package app.analytics2

import android.net.Uri
import app.sync.ApiHolder
import com.pelvenia.color.paint.filto.ZApp
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response

// Downloads the url into the files directory, named after its last path segment.
suspend fun downloadFile(url: String): Boolean = suspendCancellableCoroutine { continuation ->
    var input: InputStream
    var output: FileOutputStream
    var uri = Uri.parse(url)
    val filename = uri.lastPathSegment
    val baseDir = ZApp.instance.filesDir
    val outputFile = File("${baseDir.absolutePath}${File.separator}${filename}")
    // A segment such as ".." would resolve outside the files directory, so the download is refused
    // before any request.
    if (!isInsideDir(baseDir, outputFile)) {
        continuation.resume(false)
        return@suspendCancellableCoroutine
    }
    try {
        var call: Call<ResponseBody> = ApiHolder.api.downloadStream(url)
        // execute() blocks the calling thread, because the coroutine body runs synchronously;
        // callers need a background dispatcher.
        var response: Response<ResponseBody> = call.execute()
        if (response.isSuccessful) {
            if (response.body() != null) {
                input = response.body()!!.byteStream()
                input.use {
                    output = FileOutputStream(outputFile)
                    output.use {
                        val data = ByteArray(2048)
                        while (true) {
                            val len = input.read(data)
                            if (len == -1) {
                                break
                            }
                            output.write(data, 0, len)
                        }
                    }
                }
                continuation.resume(true)
            } else {
                continuation.resume(false)
            }
        } else {
            continuation.resume(false)
        }
    } catch (e: Exception) {
        outputFile.delete()
        continuation.resume(false)
    }
    continuation.invokeOnCancellation {
        outputFile.delete()
    }
}

private fun isInsideDir(baseDir: File, file: File): Boolean {
    return try {
        val basePath = baseDir.canonicalPath
        // Appending the separator keeps a sibling such as "files2" from matching the prefix
        // "files" and also rejects baseDir itself.
        file.canonicalPath.startsWith(basePath + File.separator)
    } catch (e: Exception) {
        false
    }
}
