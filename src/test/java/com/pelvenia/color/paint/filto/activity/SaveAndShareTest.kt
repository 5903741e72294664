/*
 * Drives the editor's save button under Robolectric and checks what reaches the platform: the
 * gallery insert for a saved photo, the intents sent by the share screen's buttons, and the export
 * job started for a trimmed video. Each test starts from an EditorLauncher helper, acts through
 * taps on view ids, and reads results back from Robolectric shadows, such as the content
 * resolver's insert statements and the activity's queue of started intents. Each
 * nextStartedActivity call takes one intent off that queue, so every tap is followed by exactly
 * one read, in the same order. The video test sets its trim range and an EGL context before
 * pressing save, then waits for the exporter that the press creates.
 */
package com.pelvenia.color.paint.filto.activity

import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.opengl.EGLContext
import android.provider.MediaStore
import android.view.View
import app.media.transcode.ExportRenderer
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.activity.EditorLauncher.drag
import com.pelvenia.color.paint.filto.activity.EditorLauncher.frame
import com.pelvenia.color.paint.filto.activity.EditorLauncher.savedPhoto
import com.pelvenia.color.paint.filto.activity.EditorLauncher.selectTool
import com.pelvenia.color.paint.filto.activity.EditorLauncher.tap
import com.pelvenia.color.paint.filto.media.VideoView
import com.pelvenia.color.paint.filto.view.ViewMediaClip
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File

/** Save from the editor's save button (photo to the gallery, video export with its popup) and the share screen it opens. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SaveAndShareTest {

    /**
     * Reaches the export renderer held by the preview VideoView, so the video test can set its EGL
     * context and read the transcoder it creates after save.
     */
    private val ActivityMediaEdit.export: ExportRenderer get() = findViewById<VideoView>(R.id.vv_media).mediaSaveUtil

    @Test
    fun savedPhotoGoesToTheGalleryAndTheShareButtonsSendIt() {
        val act = savedPhoto()
        // single() fails the test unless the save made exactly one content-resolver insert.
        val insert = shadowOf(act.contentResolver).insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.uri)
        val name = insert.contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)
        // The display name must be the prefix, exactly 14 digits, then .png; the name is also the
        // failure message, so a mismatch shows it.
        assertTrue(name, Regex("filto_\\d{14}\\.png").matches(name))
        assertEquals("image/png", insert.contentValues.getAsString(MediaStore.MediaColumns.MIME_TYPE))
        assertEquals("Pictures", insert.contentValues.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
        // The saved item's Uri is the insert's collection Uri plus one trailing segment, so
        // cutting at the last slash must give the collection Uri back.
        assertEquals(insert.uri.toString(), act.mediaUri.toString().substringBeforeLast('/'))
        assertEquals(View.VISIBLE, act.effectPanelBinding.visibility)

        // Only the first package of the list below is registered as installed, which decides which
        // branch each button's intent is checked against in the loop.
        shadowOf(act.packageManager).installPackage(PackageInfo().apply { packageName = "com.instagram.android" })
        val buttons = listOf(R.id.iv_share_ins to "com.instagram.android", R.id.iv_share_fb to "com.facebook.katana",
            R.id.iv_share_tiktok to "com.zhiliaoapp.musically", R.id.iv_share_snapchat to "com.snapchat.android")
        for ((id, pkg) in buttons) {
            act.tap(id)
            // Each tap queues one started intent, and reading it right away keeps intents paired
            // with their buttons.
            val sent = shadowOf(act).nextStartedActivity
            if (id == R.id.iv_share_ins) {
                assertEquals(Intent.ACTION_SEND, sent.action)
                assertEquals(pkg, sent.`package`)
                assertEquals(act.mediaUri, sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
            } else {
                // Not installed: its store page opens instead.
                assertEquals("https://play.google.com/store/apps/details?id=$pkg", sent.dataString)
            }
        }
        act.tap(R.id.iv_share_more)
        val chooser = shadowOf(act).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the real send intent in EXTRA_INTENT; the !! fails the test if it is
        // missing.
        val inner = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // Type and stream are compared as one pair, so a failure shows both.
        assertEquals("image/*" to act.mediaUri, inner.type to inner.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
    }

    @Test
    fun createNextReopensMediaSelectionAndBackHomeGoesHome() {
        val act = savedPhoto()
        act.tap(R.id.bt_create_next)
        assertEquals(ActivityMediaSelect::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
        act.tap(R.id.iv_share_back_home)
        val home = shadowOf(act).nextStartedActivity
        assertEquals(ActivityHome::class.java.name, home.component!!.className)
        // The false default makes a missing start_from_inner extra fail the check.
        assertTrue(home.getBooleanExtra("start_from_inner", false))
    }

    @Test
    fun videoExportGetsTheTrimRangeAndSizeReportsToThePopupAndCancelStopsIt() {
        // An 8000 ms video, matching the duration and the eight one-second frames registered
        // below.
        val act = EditorLauncher.open("video", ms = 8000)
        // Robolectric's decoder stand-in knows the video's length and frames, as in TrimToolTest.
        val path = act.mediaSource!!.videoUri
        // Metadata and frames are keyed by path, so they are registered under the exact path the
        // editor decodes; frames sit at 0, 1 000 000 … 7 000 000 microseconds, one per second.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "8000")
        (0 until 8).forEach { ShadowMediaMetadataRetriever.addFrame(path, it * 1_000_000L, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)) }
        act.selectTool(0)
        val clip = act.findViewById<ViewMediaClip>(R.id.view_media_clip)
        // Waits until all eight thumbnails are decoded, so the strip spans the full length before
        // the handles are dragged.
        EditorLauncher.waitFor { clip.bitmaps?.count { it != null } == 8 }
        clip.frame()
        // Width of one second on the strip: the view width less 32 px, split over 8 seconds; a 432
        // px view gives (432 − 32) / 8 = 50 px per second.
        val second = (clip.width - 32) / 8f
        // The left handle moves two seconds right and the next drag moves the right handle two
        // seconds left, so the kept range is 2 s to 6 s, checked below as 2 000 000 to 6 000 000
        // microseconds.
        clip.drag(8f, clip.height / 2f, 8f + 2 * second)
        clip.drag(clip.width - 8f, clip.height / 2f, clip.width - 8f - 2 * second)
        act.tap(R.id.iv_operation_confirm)
        EditorLauncher.idle()

        // Stand-in for the preview's EGL context, which the GL thread sets on the device: Robolectric has no EGL.
        act.export.eglContext = EGLContext::class.java.getDeclaredConstructor(Long::class.java).apply { isAccessible = true }.newInstance(1L)
        // Saving a video opens the progress popup, and the transcoder appears only afterwards,
        // hence the wait below.
        act.tap(R.id.tv_edit_save)
        EditorLauncher.waitFor { act.export.exporter != null }
        val transcoder = act.export.exporter!!
        val vv = act.findViewById<VideoView>(R.id.vv_media)
        assertEquals(path, transcoder.sourcePath)
        // The output path is the value held by categoryGuideView, and it ends in video_cache.mp4.
        assertEquals(act.categoryGuideView.value, transcoder.outputPath)
        assertTrue(transcoder.outputPath.endsWith("video_cache.mp4"))
        assertEquals(2_000_000L to 6_000_000L, transcoder.mediaStartMs to transcoder.mediaEndUs)
        assertTrue(vv.width > 0 && vv.height > 0)
        // The output size follows the preview view's laid-out size, which must first be nonzero.
        assertEquals(vv.width to vv.height, transcoder.width to transcoder.height)
        assertTrue(act.mediaDialog.isShowing)

        // No codec here: the encoder's progress, its running threads and partial output stand in for the device's.
        transcoder.listener!!.onProgress(0.426f)
        // A progress of 0.426 shows as 43% once 100 ms of idling has let the update through.
        EditorLauncher.idle(100)
        assertEquals("43%", act.mediaDialog.progressText.text.toString())
        // A partial output file and two started threads give cancel something to clean up; the
        // file must be gone afterwards.
        val out = File(transcoder.outputPath).apply { writeText("partial") }
        transcoder.renderThread = Thread {}.apply { start() }
        transcoder.decodeThread = Thread {}.apply { start() }

        // The popup closes asynchronously, so the test waits for it before checking that the
        // transcoder is marked cancelled and the partial file is deleted.
        act.mediaDialog.contentView.findViewById<View>(R.id.tv_save_cancel).performClick()
        EditorLauncher.waitFor { !act.mediaDialog.isShowing }
        assertTrue(transcoder.cancelled)
        assertFalse(out.exists())
        assertFalse(act.mediaDialog.isShowing)
    }
}
