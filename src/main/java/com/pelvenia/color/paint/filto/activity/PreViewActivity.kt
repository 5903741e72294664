/*
 * Shows a full-screen preview of a photo or video passed in the launching intent under "item",
 * holding the shared-element enter transition until an image is in place. For photos, a coroutine
 * reads the EXIF rotation and, if the size is unknown, the pixel size on the IO dispatcher. It
 * then swaps width and height for quarter turns and sizes the image view to fit the screen before
 * Glide loads into it at that size. For videos, Glide loads into the same image view, and once
 * that succeeds an ExoPlayer is built and attached to the player view. Lifecycle callbacks pause,
 * resume and release the player, and back or a new intent close the screen with the reverse
 * transition.
 */
package com.pelvenia.color.paint.filto.activity

import android.content.Intent
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView

import androidx.lifecycle.lifecycleScope

import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.bean.MediaSource
import com.google.android.exoplayer2.ui.PlayerView

import app.media.edit.listener.PreviewVideoSizeListener
import app.util.realHeight
import app.analytics2.CloseUtils
import app.analytics2.ImageUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer

import java.io.FileInputStream

import kotlin.math.min

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlinx.coroutines.Dispatchers

class PreViewActivity : BaseActivity(com.video.editor.filto.R.layout.activity_preview) {

    /**
     * Set in onCreate from the intent; later code asserts non-null, relying on onCreate having
     * finished the activity when it was missing.
     */
    private var mediaSource: MediaSource? = null
    private var player: SimpleExoPlayer? = null
    private var viewCache: HashMap<Int, View?>? = null
    var resumePlayback = true

    /**
     * Calls findViewById only when the map has no non-null entry for the id; a null result is
     * stored, but it reads back as null, so the lookup is repeated next time.
     */
    fun getCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        
        var view = viewCache?.get(viewId)
        if (view == null) {
            view = findViewById<View>(viewId)
            viewCache?.put(viewId, view)
        }
        
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        mediaSource = intent.getParcelableExtra<MediaSource>("item")
        if (mediaSource == null) {
            finish()
            return
        }
        
        // Holds the enter transition until the photo branch of onResourceReady or onLoadFailed
        // releases it, so the shared element does not land on an empty view.
        supportPostponeEnterTransition()
        val type = mediaSource!!.type
        // Stays null for videos, so Glide loads those at their own size; for photos it is set
        // inside the coroutine before the request is built.
        var fitSize: Size? = null
        lifecycleScope.launch {
            if (type.equals("photo", ignoreCase = true)) {
                // 1. Get Rotation
                val rotation = withContext(Dispatchers.IO) {
                    val videoUri = mediaSource!!.photoUri
                    var f: FileInputStream? = null
                    try {
                        f = FileInputStream(videoUri)
                        ImageUtils.getExifRotation(f)
                    } catch (e: Exception) {
                        0
                    } finally {
                        CloseUtils.closeAll(f)
                    }
                }
                
                mediaSource!!.rotation = rotation

                // 2. Get Dimensions
                if (mediaSource!!.width == 0 || mediaSource!!.height == 0) {
                    val sourceSize = withContext(Dispatchers.IO) {
                       val imgSizeOptions = BitmapFactory.Options()
                       imgSizeOptions.inJustDecodeBounds = true
                       // If decoding throws, it retries with ".png" replaced by ".jpg" in the
                       // path; a null bitmap gives a 1x1 size, so the zero checks below still
                       // pass.
                       val imgBitmap = try {
                                BitmapFactory.decodeFile(mediaSource!!.photoUri)
                            } catch (e: Exception) {
                                BitmapFactory.decodeFile(mediaSource!!.photoUri.replace(".png", ".jpg"))
                            }
                       // The bitmap is only needed for its size and is recycled before the size is
                       // returned.
                       Size(imgBitmap?.width ?: 1, imgBitmap?.height ?: 1).also {
                           imgBitmap?.recycle()
                       }
                    }
                    mediaSource!!.width = sourceSize.width
                    mediaSource!!.height = sourceSize.height
                }
                
                if (mediaSource!!.width != 0 && mediaSource!!.height != 0) {
                   // Correct for rotation if needed
                   val w = mediaSource!!.width
                   val h = mediaSource!!.height
                   // A 90 or 270 degree rotation displays the image turned a quarter, so the
                   // stored size swaps: a 4000x3000 file with rotation 90 becomes 3000x4000.
                   if (rotation == 90 || rotation == 270) {
                       mediaSource!!.width = h
                       mediaSource!!.height = w
                   }
                   
                   val finalW = mediaSource!!.width
                   val finalH = mediaSource!!.height
                   fitSize = this@PreViewActivity.calculateFitSize(finalW, finalH)
                   // Edits the layout params object in place, so the new size applies on the
                   // view's next layout pass.
                   val iv = getCachedView(R.id.iv_preview) as ImageView
                   val lp = iv.layoutParams
                   lp.width = fitSize!!.width
                   lp.height = fitSize!!.height
                }
                
                if (mediaSource!!.width == 0) return@launch
                if (mediaSource!!.height == 0) return@launch
            }
            
            val request = Glide.with(this@PreViewActivity)
                .load(if (type.equals("photo", ignoreCase = true)) mediaSource!!.photoUri else mediaSource!!.videoUri)
            val overrideSize = fitSize
            if (overrideSize != null) {
                // Makes Glide decode at the fitted size rather than the full source size.
                request.override(overrideSize.width, overrideSize.height)
            }
            request.into(object : DrawableImageViewTarget(getCachedView(R.id.iv_preview) as ImageView) {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    setResource(resource)

                    // This comparison is case-sensitive, unlike the "photo" check above, so a type
                    // such as "Video" takes the else branch.
                    if (mediaSource!!.type == "video") {
                        (getCachedView(R.id.iv_preview) as ImageView).visibility = View.VISIBLE
                        (getCachedView(R.id.pv_preview) as PlayerView).visibility = View.VISIBLE
                        
                        // The player is created only after the first image has been set into the
                        // image view.
                        initPlayer()
                    } else {
                        (getCachedView(R.id.iv_preview) as ImageView).visibility = View.VISIBLE
                        (getCachedView(R.id.pv_preview) as PlayerView).visibility = View.GONE
                        supportStartPostponedEnterTransition()
                    }
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    supportStartPostponedEnterTransition()
                }
            })
        } // End of lifecycle scope
    }
    
    /**
     * Scales down uniformly to fit the screen minus 48dp of width and 96dp of height, and never
     * scales up. Example: 1032x2000 px available and a 3000x4000 image give ratios 0.344 and 0.5;
     * the smaller, 0.344, yields 1032x1376, with fractions truncated.
     */
    private fun calculateFitSize(width: Int, height: Int): Size {
        // Screen dimensions (minus margins/padding if any)
        val screenWidth = resources.displayMetrics.widthPixels.toFloat() - (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, Resources.getSystem().displayMetrics))
        val screenHeight = (this@PreViewActivity.realHeight.toFloat() - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96f, Resources.getSystem().displayMetrics))
     
        // Calculate scale to fit within screen while maintaining aspect ratio
        if (screenWidth / width < 1 || screenHeight / height < 1) {
            val scale = min(screenWidth / width, screenHeight / height)
            return Size((width * scale).toInt(), (height * scale).toInt())
        }
        return Size(width, height)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Releases the player created in initPlayer; the null-safe call covers photos and videos
        // whose image never loaded.
        player?.release()
    }

    /**
     * Posts the delayed finish in onNewIntent on the main thread.
     */
    var mainHandler = Handler(Looper.getMainLooper())
    
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            supportFinishAfterTransition()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Fades the image view to full opacity over 300 ms, then after the same 300 ms hides the
     * player view and finishes with the reverse transition.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        
        (getCachedView(R.id.iv_preview) as ImageView).animate()
            .alpha(1f)
            .setDuration(300)
            .start()
            
        mainHandler.postDelayed({
             (getCachedView(R.id.iv_preview) as ImageView).visibility = View.VISIBLE
             (getCachedView(R.id.pv_preview) as PlayerView).visibility = View.GONE
             
             supportFinishAfterTransition()
        }, 300)
    }
    
    private fun initPlayer() {
        // Initialize the player
        if (mediaSource!!.type == "video") {
            player = SimpleExoPlayer.Builder(this@PreViewActivity).build()
            // Starts playback as soon as prepare has loaded enough media.
            player?.playWhenReady = true
            player?.setRepeatMode(0)
            // Prepare the player with the media source
            val mediaItem = MediaItem.fromUri(mediaSource!!.videoUri)
            player?.setMediaItem(mediaItem)
            (getCachedView(R.id.pv_preview) as PlayerView).player = player
            
            // The listener receives this activity, so it can reach this activity's public members
            // such as getCachedView.
            player?.addVideoListener(PreviewVideoSizeListener(this@PreViewActivity))
            
            player?.prepare()

        }
    }

    override fun onPause() {
        super.onPause()
        // Only clears playWhenReady; the player stays prepared and is released only in onDestroy.
        player?.takeIf { it.isPlaying }?.playWhenReady = false
    }

    override fun onResume() {
        super.onResume()
        // Sets playWhenReady again on resume, so playback continues where onPause stopped it.
        player?.takeIf { !it.isPlaying }?.playWhenReady = true
    }

    companion object {
        /**
         * Exposes the private fit calculation to other code, using the given activity's resources
         * and screen height.
         */
        fun computeFitSize(activity: PreViewActivity, width: Int, height: Int): Size = activity.calculateFitSize(width, height)
    }
}
