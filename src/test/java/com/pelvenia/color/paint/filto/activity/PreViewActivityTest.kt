/*
 * Starts PreViewActivity with a MediaSource extra and checks which of its two views it uses. A
 * photo item shows the image view with the player hidden. A video item gets a player whose current
 * item points at the file. Both tests read files from the project tree by relative path, so they
 * run from the module root.
 */
package com.pelvenia.color.paint.filto.activity

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.google.android.exoplayer2.ui.PlayerView
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.bean.MediaSource
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PreViewActivityTest {
    /**
     * Puts the item under the extra named item and runs the activity through setup, so its views
     * exist when it returns.
     */
    private fun start(item: MediaSource): PreViewActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), PreViewActivity::class.java).putExtra("item", item)
        return Robolectric.buildActivity(PreViewActivity::class.java, intent).setup().get()
    }

    @Test
    fun showsPhotoFromItsPhotoPath() {
        val photo = File("src/main/res/drawable-nodpi/filto160_2.png").absolutePath
        val act = start(MediaSource(videoUri = "", photoUri = photo, type = "photo"))
        val iv = act.findViewById<ImageView>(R.id.iv_preview)
        // The image loads asynchronously, so the drawable is polled before the checks.
        HomeLauncher.settle { iv.drawable != null }
        assertEquals(View.VISIBLE, iv.visibility)
        assertEquals(View.GONE, act.findViewById<View>(R.id.pv_preview).visibility)
        // Fitted to the photo file's own size (48 x 48 px, smaller than the screen).
        assertEquals(48, iv.layoutParams.width)
        assertEquals(48, iv.layoutParams.height)
    }

    @Test
    fun playsVideo() {
        val video = File("src/main/assets/splash.mp4").absolutePath
        // The device's video decoder, which Robolectric lacks: any opened video file gives this first frame.
        DataSource.setFileDescriptorTransform { _, _ -> video }
        // The frame is registered under the same path that the transform returns, so the lookup
        // for any opened file finds it.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video), -1L, Bitmap.createBitmap(160, 284, Bitmap.Config.ARGB_8888))
        val act = start(MediaSource(videoUri = video, photoUri = "", type = "video"))
        val pv = act.findViewById<PlayerView>(R.id.pv_preview)
        HomeLauncher.settle { pv.player != null }
        assertEquals(View.VISIBLE, pv.visibility)
        // The path of the player's current item URI must equal the file path passed in.
        assertEquals(video, pv.player!!.currentMediaItem!!.playbackProperties!!.uri.path)
    }
}
