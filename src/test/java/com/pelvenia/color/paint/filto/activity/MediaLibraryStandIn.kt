/*
 * Answers MediaStore queries from a fixed list of files so the media picker can run under
 * Robolectric. fill copies two pngs and one mp4 into folders under a root and records them in the
 * shared items list. query turns that list into a MatrixCursor with the requested columns. Tests
 * call fill and register the provider under authority media before the picker queries it.
 */
package com.pelvenia.color.paint.filto.activity

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import java.io.File

/**
 * The device's media library for tests: real files copied into folders, answered to MediaStore
 * queries (content://media/...) with the columns asked for, filtered by the queried mime types.
 */
class MediaLibraryStandIn : ContentProvider() {
    /**
     * One library entry; durationMs stays 0 for images.
     */
    class Item(val file: File, val mime: String, val width: Int, val height: Int, val durationMs: Long = 0L)

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        // The queried URI picks the kind: the video URI returns only video mime types, and every
        // other URI returns only the rest.
        val video = uri.toString().startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString())
        // With no projection, the cursor has only the DATA column.
        val columns = projection ?: arrayOf(MediaStore.MediaColumns.DATA)
        val cursor = MatrixCursor(columns)
        // Selection args, when given, are the allowed mime types, and the selection string is
        // ignored. Rows come newest first by file time, so images list as a.png, then b.png.
        items.filter { it.mime.startsWith("video") == video && (args == null || it.mime in args) }
            .sortedByDescending { it.file.lastModified() }
            .forEach { item ->
                cursor.addRow(columns.map { col ->
                    when (col) {
                        MediaStore.MediaColumns.DATA -> item.file.absolutePath
                        // DATE_MODIFIED is in seconds, so milliseconds are divided by 1000:
                        // 3_000_000 ms gives 3000.
                        MediaStore.MediaColumns.DATE_MODIFIED -> item.file.lastModified() / 1000
                        MediaStore.MediaColumns.WIDTH -> item.width
                        MediaStore.MediaColumns.HEIGHT -> item.height
                        MediaStore.Video.VideoColumns.DURATION -> item.durationMs
                        else -> null
                    }
                })
            }
        return cursor
    }

    override fun getType(uri: Uri): String? = null
    /**
     * Writes are not kept: insert returns null, and delete and update report zero rows.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        /**
         * Shared by every instance and every test; fill clears it first, so repeated calls don't
         * duplicate entries.
         */
        val items = mutableListOf<Item>()

        /** Copies the project's own png and mp4 into DCIM-like folders under [root] and lists them. */
        fun fill(root: File) {
            items.clear()
            fun copy(src: String, dir: String, name: String, modified: Long): File {
                val f = File(root, "$dir/$name")
                // Creates the folder, overwrites any earlier copy, then sets the time that query
                // sorts by.
                f.parentFile!!.mkdirs()
                File(src).copyTo(f, overwrite = true)
                f.setLastModified(modified)
                return f
            }
            // The modified times order the files a.png, b.png, c.mp4 from newest to oldest. Paths
            // are relative, so tests run from the module root.
            items += Item(copy("src/main/res/drawable-nodpi/filto160_2.png", "Camera", "a.png", 3_000_000L), "image/png", 48, 48)
            items += Item(copy("src/main/res/drawable-nodpi/filto160_3.png", "Travel", "b.png", 2_000_000L), "image/png", 48, 48)
            items += Item(copy("src/main/assets/splash.mp4", "Camera", "c.mp4", 1_000_000L), "video/mp4", 160, 284, 1_000L)
        }
    }
}
