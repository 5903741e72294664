package com.pelvenia.color.paint.filto.activity

import android.content.res.Resources
import android.graphics.Bitmap
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import app.analytics.EventTracker
import app.analytics2.BottomBarController
import app.analytics2.DecodeScaledBitmap
import app.filter.json.EffectConfigParser
import app.gpu.overlay.CommonFilter
import app.gpu.overlay.EffectFilter
import app.editor.listener.ActionListener
import app.editor.listener.ContentListener
import app.editor.listener.LoadListener
import app.editor.listener.MediaEditorHost
import app.editor.listener.PanelListener
import app.editor.listener.PlaybackListener
import app.editor.listener.StickerEditListener
import app.media.transcode.ExportImageTask
import app.media.transcode.ExportRenderer
import app.prefs.store.BaseConfig
import app.tracking.ImageRequests
import app.util.BitmapUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import com.pelvenia.color.paint.filto.bean.BeanStickerTimeWrapper
import com.pelvenia.color.paint.filto.bean.MediaSource
import com.pelvenia.color.paint.filto.component.ExoPlayerWrapper
import com.pelvenia.color.paint.filto.fragment.FragBase
import com.pelvenia.color.paint.filto.media.VideoView
import com.pelvenia.color.paint.filto.view.AvenirTextView
import com.pelvenia.color.paint.filto.view.ViewStickerBorderBox
import com.pelvenia.color.paint.filto.viewmodel.VMSticker
import com.google.android.material.imageview.ShapeableImageView
import kotlinx.coroutines.withContext
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import java.util.HashMap

class ActivityMediaEdit : BaseActivity(), View.OnClickListener,
    MediaEditorHost, PlaybackListener, LoadListener, PanelListener, ContentListener,
    StickerEditListener, ActionListener {

    private var mediaType: String = "video"
    private lateinit var adLazy: Lazy<*>
    private lateinit var stickerViewModel: Lazy<VMSticker>
    private var player: ExoPlayerWrapper? = null
    private var lastUpdateTime: Long = 0
    private var mediaSource: MediaSource? = null
    private var editContent: BeanEditContent? = null
    private var currentFragment: FragBase? = null
    private var currentToolName: String? = null
    private var stickerContentMap: HashMap<EffectFilter, BeanEditContent>? = null

    private var bottomBarController: BottomBarController? = null

    override fun getStartTime(): Long {
        return lastUpdateTime
    }

    fun bindEditGuide(content: BeanEditContent) {
        content.contentSnapshot?.apply {
            if (content.type.equals("filter")) {
                var res: String? = ""
                var dynamicSticker = false
                // Local resources are read from the app's assets under local_new.
                if (content.isLocalRes) {
                    res = "file:///android_asset/local_new/${thumbnail}"
                } else {
                    // A null or empty animated thumbnail falls back to the static thumbnail.
                    if (thumbnailDynamicSticker?.isNotEmpty() == true) {
                        dynamicSticker = true
                        res = thumbnailDynamicSticker
                    } else {
                        res = thumbnail
                    }
                }
                val with = Glide.with(this@ActivityMediaEdit) as ImageRequests
                // Dynamic stickers are shown as animated GIFs
                val requestBuilder = if (dynamicSticker) with.asGif() else with.asDrawable()
                requestBuilder.load(res)
                    .transform(
                        RoundedCorners(
                            6f.dp.toInt()
                        )
                    ).override(48f.dp.toInt(), 67F.dp.toInt())
                    .into(findViewById<ShapeableImageView>(R.id.iv_edit_guide_node_child))
            } else {
                Glide.with(this@ActivityMediaEdit)
                    .load(if (content.isLocalRes) "file:///android_asset/local_new/${content.contentSnapshot?.thumbnail}" else content.contentSnapshot?.thumbnail)
                    .transform(RoundedCorners(6f.dp.toInt())).override(48f.dp.toInt(), 67F.dp.toInt())
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(findViewById<ShapeableImageView>(R.id.iv_edit_guide_node_child))
            }
        }
        // A sequence of 0 shows the name alone; any other value is appended, as in "Name 3".
        if (content.adapterSequence == 0) {
            findViewById<AvenirTextView>(R.id.tv_edit_guide_position).text = String.format(
                "%s",
                content.presentationName
            )
        } else {
            findViewById<AvenirTextView>(R.id.tv_edit_guide_position).text = String.format(
                "%s %d",
                content.presentationName,
                content.adapterSequence
            )
        }
        // The pro mark shows only when the subscription status is not 1 and the lockType is 2 or
        // 3.
        if (BaseConfig.subStatus2 == 1) {
            findViewById<ImageView>(R.id.iv_edit_guide_pro_mark).visibility = View.GONE
        } else if (content.lockType == 1) {
            findViewById<ImageView>(R.id.iv_edit_guide_pro_mark).visibility = View.GONE
        } else if (content.lockType == 2 || content.lockType == 3) {
            findViewById<ImageView>(R.id.iv_edit_guide_pro_mark).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_edit_guide_pro_mark).setImageResource(
                com.video.editor.filto.R.drawable.filto_android170_11
            )
        } else {
            findViewById<ImageView>(R.id.iv_edit_guide_pro_mark).visibility = View.GONE
        }

        // Only the exact string "0" hides the new mark; null or any other value shows it.
        if (content.newStatus == "0") {
            findViewById<ImageView>(R.id.iv_edit_guide_new_mark).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.iv_edit_guide_new_mark).visibility = View.VISIBLE
        }
    }

    override fun onStickerShow(timeWrapper: BeanStickerTimeWrapper) {
        hasEditedContent = true
        // Keyed by filter, so showing the same filter again replaces its entry.
        stickerContentMap!![timeWrapper.filter] = timeWrapper.filter.bindEditContent
        stickerViewModel.value.apply {
            stickerList.add(timeWrapper)
            // The same list instance is posted each time, and postValue allows the call from any
            // thread.
            stickersLiveData.postValue(stickerList)
        }
    }

    override fun onStickerHide(timeWrapper: BeanStickerTimeWrapper) {
        findViewById<ViewStickerBorderBox>(R.id.v_sticker_border_box).setStickerTimeMode(true)
        findViewById<ViewStickerBorderBox>(R.id.v_sticker_border_box).invalidate()
        player?.suspendPlayback()
        trackFunctionUse()
        // Pending changes of a visible fragment are committed before the panel and fragment are
        // switched.
        if (currentFragment?.isVisible == true) {
            currentFragment?.commitPending()
        }
        showToolPanel(currentToolName)
        val materialName = getString(com.video.editor.filto.R.string.tool_sticker_time)
        showToolFragment(materialName)
    }

    fun resumePlayback() {
        // The flag is cleared before resuming, so repeated calls resume playback only once.
        if (isAutoSaveEnabled) {
            isAutoSaveEnabled = false
            player?.resumePlayback()
        }
    }

    suspend fun saveEditedBitmap(
        processor: ExportRenderer?,
        checkGuide: Boolean
    ) {
        // If the photo decodes to null, the method returns without exporting anything.
        val cache = withContext(Dispatchers.IO) {
            DecodeScaledBitmap(
                mediaSource!!.photoUri
            ).decode()
        } ?: return
        val filter = if (editContent != null) {
            val effectInternal = EffectConfigParser.parseEffectsAsync(
                editContent!!,
                "photo",
                findViewById<VideoView>(R.id.vv_media).sampleWindowWidth,
                findViewById<VideoView>(R.id.vv_media).sampleWindowHeight
            )
            // A single CommonFilter is used as it is, and any other effect is wrapped in one. The
            // export therefore receives either a CommonFilter or null when there is no edit
            // content.
            if (effectInternal is CommonFilter) {
                effectInternal
            } else {
                CommonFilter(null).apply {
                    addFilter(effectInternal)
                }
            }
        } else {
            null
        }
        withContext(Dispatchers.IO) {
            ExportImageTask(
                this,
                processor!!,
                BitmapUtils.flipVertical(
                    BitmapUtils.rotate(
                        cache,
                        mediaSource!!.rotation
                    )
                ),
                checkGuide,
                adLazy.value as String,
                filter
            ).run()
        }
    }

    var lastPlayPosition: Long = 0

    override fun onAction() {
        // The media type is compared case-insensitively, so "Video" also takes this branch.
        if (mediaType.equals("video", ignoreCase = true)) {
            // Milliseconds since lastPlayPosition, logged below in seconds; 2500 ms becomes 2.5.
            val videoPlayTime = System.currentTimeMillis() - lastPlayPosition
            val mediaSaveUtil = findViewById<VideoView>(R.id.vv_media).mediaSaveUtil
            // The cancel flag is raised before the processor is checked, and lowered again only
            // for an export at 95% or more.
            mediaSaveUtil.isCancelled = true
            val processor = mediaSaveUtil.processor
            if (processor != null) {
                // An export that is almost finished is left to complete
                if (processor.progress >= 0.95f) {
                    mediaSaveUtil.isCancelled = false
                } else {
                    // cancel() runs on a new thread rather than the one handling the action.
                    Thread { processor.cancel() }.start()
                }
            }
            // Progress is a fraction; 0.426 is logged as 42, since toInt() truncates.
            val percentage = (mediaSaveUtil.progress * 100).toInt()
            EventTracker.trackEvent(
                "Saving_cancel",
                this,
                "mediaDuration", mediaSource!!.duration,
                "curPercentage", percentage,
                "curtime", videoPlayTime / 1000.0f
            )
            return
        }
        // Only non-video media reach this point, because the video branch always returns.
        if (!hasChanges) {
            isEditing = true
        }
    }

    private var hasEditedContent = false
    private var saveJob: Job? = null
    private var isAutoSaveEnabled = false

    private var hasChanges = false
    private var isEditing = false
}

/**
 * Converts with the system display metrics, not this activity's. At density 3.0, 48f.dp is 144 px
 * and 6f.dp is 18 px.
 */
private val Float.dp: Float
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this,
        Resources.getSystem().displayMetrics
    )
