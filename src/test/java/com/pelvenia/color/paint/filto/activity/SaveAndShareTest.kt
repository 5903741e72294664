package com.pelvenia.color.paint.filto.activity

import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.opengl.EGLContext
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.media.edit.listener.SaveCallback
import app.media.edit.listener.SaveMediaCoroutine
import app.media.edit.listener.startVideoExportTask
import app.media.transcode.ExportRenderer
import app.media.transcode.ExporterCallback
import app.media.transcode.VideoTranscoder
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.bean.MediaSource
import com.pelvenia.color.paint.filto.component.ExoPlayerWrapper
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/** Save (photo and video export, gallery) and the share screen of the editor. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SaveAndShareTest {

    // Without an edit bean the editor hands off to home in onCreate; its save members still work.
    private val act = Robolectric.buildActivity(ActivityMediaEdit::class.java).create().get()

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(10)
        }
    }

    private fun galleryInsert() = shadowOf(act.contentResolver).insertStatements.single()

    @Test
    fun savedPhotoGoesToTheGalleryUnderItsTimestampedName() {
        act.mediaType = "photo"
        File(act.adLazy.value).writeBytes(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte()))
        act.lifecycleScope.launch { SaveMediaCoroutine(act).save() }
        idleUntil { act.mediaUri != null }

        val insert = galleryInsert()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.uri)
        val name = insert.contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)
        assertTrue(name, Regex("filto_\\d{14}\\.png").matches(name))
        assertEquals("image/png", insert.contentValues.getAsString(MediaStore.MediaColumns.MIME_TYPE))
        assertEquals("Pictures", insert.contentValues.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
        assertEquals(insert.uri.toString(), act.mediaUri.toString().substringBeforeLast('/'))
    }

    @Test
    fun videoExportGetsTheTrimRangeAndSizeAndReportsToThePopup() {
        act.mediaType = "video"
        act.mediaSource = MediaSource("/sdcard/in.mp4", "", "video", duration = 9000)
        act.player = ExoPlayerWrapper(act, "/sdcard/in.mp4", 9000, android.widget.TextView(act), null, null, null).apply {
            trimStart = 1500; trimEnd = 6000
        }
        val renderer = ExportRenderer().apply {
            viewWidth = 720; viewHeight = 1280
            listener = SaveCallback(act)
            eglContext = EGLContext::class.java.getDeclaredConstructor(Long::class.java).apply { isAccessible = true }.newInstance(1L)
        }
        act.lifecycleScope.launch { act.startVideoExportTask(renderer) }
        idleUntil { renderer.exporter != null }

        val transcoder = renderer.exporter!!
        assertEquals("/sdcard/in.mp4", transcoder.sourcePath)
        assertEquals(act.categoryGuideView.value, transcoder.outputPath)
        assertTrue(transcoder.outputPath.endsWith("video_cache.mp4"))
        assertEquals(1_500_000L, transcoder.mediaStartMs)
        assertEquals(6_000_000L, transcoder.mediaEndUs)
        assertEquals(720 to 1280, transcoder.width to transcoder.height)

        // Progress from the transcoder reaches the save popup.
        act.mediaDialog.showAtLocation(act.window.decorView, 0, 0, 0)
        ExporterCallback(renderer).onProgress(0.426f)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("43%", act.mediaDialog.progressText.text.toString())
    }

    @Test
    fun cancelStopsTheRunningExportAndClosesThePopup() {
        act.mediaType = "video"
        act.mediaSource = MediaSource("/sdcard/in.mp4", "", "video", duration = 9000)
        val out = File(act.categoryGuideView.value).apply { writeText("partial") }
        val renderer = act.findViewById<com.pelvenia.color.paint.filto.media.VideoView>(R.id.vv_media).mediaSaveUtil
        renderer.listener = SaveCallback(act)
        val transcoder = VideoTranscoder().apply {
            outputPath = out.path
            renderThread = Thread {}.apply { start() }
            decodeThread = Thread {}.apply { start() }
            listener = ExporterCallback(renderer)
        }
        renderer.exporter = transcoder
        act.mediaDialog.showAtLocation(act.window.decorView, 0, 0, 0)
        act.effectPanelBinding; act.topPanel // the share layout, shown by save

        act.onAction()
        idleUntil { !act.mediaDialog.isShowing }

        assertTrue(transcoder.cancelled)
        assertFalse(out.exists())
        assertFalse(act.mediaDialog.isShowing)
    }

    @Test
    fun shareTargetsSendTheSavedFileToTheirAppsOrTheChooser() {
        val saved = Uri.parse("content://media/external/images/media/7")
        act.mediaUri = saved
        act.mediaType = "photo"
        shadowOf(act.packageManager).installPackage(PackageInfo().apply { packageName = "com.instagram.android" })
        val pkgs = listOf(0 to "com.instagram.android", 1 to "com.facebook.katana", 2 to "com.zhiliaoapp.musically", 3 to "com.snapchat.android")

        for ((kind, pkg) in pkgs) {
            ShareActionRunnable(kind, act, "image/*").run()
            val sent = shadowOf(act).nextStartedActivity
            if (kind == 0) {
                assertEquals(Intent.ACTION_SEND, sent.action)
                assertEquals(pkg, sent.`package`)
                assertEquals(saved, sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
            } else {
                // Not installed: its store page opens instead.
                assertEquals("https://play.google.com/store/apps/details?id=$pkg", sent.dataString)
            }
        }

        ShareRunnable(0, act).run()
        val chooser = shadowOf(act).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val inner = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/*" to saved, inner.type to inner.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
    }

    @Test
    fun createNextReopensMediaSelectionAndBackHomeGoesHome() {
        shadowOf(act).nextStartedActivity // onCreate's hand-off without a bean
        act.onClick(View(act).apply { id = R.id.bt_create_next })
        assertEquals(ActivityMediaSelect::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)

        act.lastClickTime = 0L // past the double-tap window
        act.onClick(View(act).apply { id = R.id.iv_share_back_home })
        val home = shadowOf(act).nextStartedActivity
        assertEquals(ActivityHome::class.java.name, home.component!!.className)
        assertTrue(home.getBooleanExtra("start_from_inner", false))
    }
}
