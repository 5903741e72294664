/*
 * Copies sourcePath to targetPath, truncating any existing target, and then calls back on the main
 * thread with the target path. The copy itself runs on the caller's dispatcher. A missing source
 * returns silently, and any copy error is only logged; in both cases the callback never runs.
 */
package app.analytics2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * 文件复制任务
 */
internal class CopyFileJob(
    private val sourcePath: String,
    private val targetPath: String,
    private val callback: (String) -> Unit,
) {
    suspend fun copy() {
        val sourceFile = File(sourcePath)
        
        if (!sourceFile.exists()) {
            return
        }
        
        try {
            val targetFile = File(targetPath)
            
            FileOutputStream(targetFile).use { output ->
                FileInputStream(sourceFile).use { input ->
                    input.copyTo(output)
                }
            }
            
            withContext(Dispatchers.Main) {
                callback(targetPath)
            }
        } catch (e: Throwable) {
            AndroidUtils.logTagged(
                msg = e.message ?: "copy cache file unknown error"
            )
        }
    }
}
