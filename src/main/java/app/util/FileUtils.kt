/*
 * Suspending file helpers: download a response body to disk with progress, copy an asset into app
 * storage, read text files with light cleanup, and extract a zip archive. Each one wraps blocking
 * stream work in suspendCancellableCoroutine. The work runs synchronously inside the block on the
 * caller's dispatcher, and the coroutine is resumed with a result value instead of throwing.
 * Failures surface as false or an empty string.
 */
package app.util

import app.analytics2.AndroidUtils
import app.analytics2.CloseUtils
import com.pelvenia.color.paint.filto.ZApp
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.ResponseBody
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.nio.charset.Charset
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import kotlin.coroutines.resume

object FileUtils {

    /**
     * 将输入流写入文件,响应结果
     * @param destinationFile 存放目标文件 destinationFile
     * @param onProgress 写入进度回调
     */
    suspend fun writeResponseBody(
        destinationFile: File,
        body: ResponseBody,
        onProgress: (Float) -> Unit
    ): Boolean = suspendCancellableCoroutine { cont ->
        var count = 0
        // The body is copied in 2 KB chunks.
        val temp = ByteArray(2 * 1024)
        //存储路径+文件名
        val outputFile = destinationFile
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null
        try {
            //输出流
            outputStream = FileOutputStream(outputFile)
            //获取服务器返回的数据的总字节数
            val contentLength = body.contentLength()
            //获取返回的文本流
            inputStream = body.byteStream()

            while (true) {
                //复制文本流
                val readLen: Int = inputStream.read(temp)
                //如果文本流读到了末尾
                if (readLen == -1) {
                    break
                }
                //计算已复制的字节数
                count += readLen
                //回调计算百分比进度的方法
                onProgress((count / contentLength.toFloat()))
                //写进文件
                outputStream.write(temp, 0, readLen)
            }
            //关闭流
            inputStream.close()
            outputStream.close()
            //返回下载结果
            if (destinationFile.length() != contentLength) {
                destinationFile.delete()
                cont.resume(false)
            } else {
                cont.resume(true)
            }
        } catch (e: Exception) {
            cont.resume(false)
        } finally {
            CloseUtils.closeAll(inputStream, outputStream)
        }
    }

    suspend fun copyAssetToFiles(dir:String, filename: String?) :String{
        // A null or empty name returns "" without touching assets or storage.
        if (filename == null || filename.isEmpty())return ""
        return suspendCancellableCoroutine { cont ->
            var `is`: InputStream? = null
            var os: OutputStream? = null
            try {
                `is` = ZApp.instance.assets.open(dir+"/"+filename)
                // The copy goes flat into the app's files directory under the bare file name, so
                // it replaces any existing file with that name. The dir prefix is used only for
                // the asset lookup.
                var path:String = ZApp.instance.filesDir.absolutePath + File.separator + filename
                val file = File(path)
                os = FileOutputStream(File(file.absolutePath))
                val buffer = ByteArray(1024)
                var byteCount = 0
                while (`is`.read(buffer).also { byteCount = it } != -1) {
                    os.write(buffer, 0, byteCount)
                }
                // On success this resumes with the absolute path of the copy. On any failure it
                // resumes with "" and logs the message.
                cont.resume(file.absolutePath)
            } catch (e: Exception) {
                cont.resume("")
                AndroidUtils.logTagged(msg = "copy assets error==" + e.message)
            } finally {
                CloseUtils.closeAll(`is`, os)
            }
            // ResumeWithEmpty is registered as the cancellation handler.
            cont.invokeOnCancellation(ResumeWithEmpty(cont))
        }
    }

    suspend fun readTextFile(file: File, checkError: Boolean): String = suspendCancellableCoroutine { cont ->
        var reader: InputStreamReader? = null
        try {
            reader = InputStreamReader(FileInputStream(file), Charset.forName("UTF-8"))
            // The checkError mode strips a trailing comma from a line when the next line begins
            // with "]" or "}". For example, lines `"a": 1,` and `}` become `"a": 1` followed by
            // `}`. Lines are concatenated without newline separators.
            val text = if (checkError) {
                val listLines = reader.readLines()
                val sb2 = StringBuilder()
                for (i in listLines.indices) {
                    if (i != listLines.size - 1) {
                        val currentLine = listLines[i].trim()
                        val nextLine = listLines[i + 1].trim()
                        if (currentLine.endsWith(",") && (nextLine.startsWith("]") || nextLine.startsWith(
                                "}"
                            ))
                        ) {
                            // Only the trimmed form of the fixed line is appended, so it loses its
                            // indentation. Other lines keep theirs.
                            sb2.append(currentLine.dropLast(1))
                        } else {
                            sb2.append(listLines[i])
                        }
                    } else {
                        sb2.append(listLines[i])
                    }
                }
                sb2.toString()
            } else {
                val sb = StringBuilder()
                val lines = reader.readLines()
                // The plain mode drops blank lines and lines that start with "//" at column 0.
                // Indented comment lines are kept. Each kept line gets a trailing newline.
                lines.forEach { line ->
                    if (!line.startsWith("//") && line.isNotEmpty() && !line.isBlank()) {
                        sb.append(line).append("\n")
                    }
                }
                sb.toString()
            }
            cont.resume(text)
        } catch (e: Exception) {
            // The file is read as UTF-8. Any read error yields "".
            cont.resume("")
        } finally {
            CloseUtils.closeAll(reader)
        }
    }

    suspend fun unzipTo(zipFile: File, path: String): Boolean = suspendCancellableCoroutine { cont ->
        var zin: ZipInputStream? = null
        var bin: InputStream? = null
        var bout: OutputStream? = null
        try {
            zin = ZipInputStream(zipFile.inputStream())
            var file = File(path)
            if (!file.exists()) file.mkdirs()
            var builder: StringBuilder = StringBuilder(path)
            // baseDir is canonical so it can be compared by equality with canonical entry targets
            // in isInsideDir.
            val baseDir = File(builder.toString(), "").canonicalFile
            var entry: ZipEntry? = null
            while (zin.nextEntry?.also { entry = it } != null) {
                // Entries whose name contains "MACOSX" in any case are skipped, and so are
                // directory entries. Needed folders are created from each file's parent path
                // instead.
                if (entry?.name?.contains("MACOSX", ignoreCase = true) == true) {
                    // 过滤不需要解压的文件
                    continue
                }
                if (entry!!.isDirectory) { //当前没处理文件夹
                    continue
                }
                // The first path segment is stripped, so "root/img/a.png" lands at path/img/a.png.
                // A name with no separator is kept whole, because substringAfter returns the full
                // string when the delimiter is missing.
                val relativePath = entry!!.name.substringAfter(File.separator)
                // 拼接全路径
                val outFile = File(builder.toString(), relativePath).canonicalFile
                // Entries whose canonical target falls outside the destination, for example
                // through "../" segments, are skipped rather than written.
                if (!isInsideDir(baseDir, outFile)) {
                    continue
                }
                bin = zin
                outFile.parentFile?.mkdirs()
                bout = FileOutputStream(outFile)
                var count = 0
                var buffer = ByteArray(2 * 1024)
                // Reading from the ZipInputStream stops at the end of the current entry. Each
                // output file is closed before the next entry is opened.
                while ((bin.read(buffer).also { count = it }) != -1) {
                    bout.write(buffer, 0, count)
                }
                CloseUtils.closeAll(bout)
            }
            // The archive is deleted only after every entry is processed. When an exception aborts
            // extraction, the zip stays in place and the result is false.
            zipFile.delete()
            cont.resume(true)
        } catch (e: Exception) {
            cont.resume(false)
        } finally {
            CloseUtils.closeAll(bout, zin)
        }
    }

    /**
     * Walks up the target's parents and is true when any ancestor equals baseDir. A target equal
     * to baseDir itself is false. Both files must be canonical for the equality check to work.
     */
    private fun isInsideDir(baseDir: File, target: File): Boolean {
        var parent: File? = target.parentFile
        while (parent != null) {
            if (parent == baseDir) return true
            parent = parent.parentFile
        }
        return false
    }
}
