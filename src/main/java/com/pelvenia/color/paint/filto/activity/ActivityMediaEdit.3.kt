package com.pelvenia.color.paint.filto.activity

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import com.pelvenia.color.paint.filto.bean.MediaSource
import com.pelvenia.color.paint.filto.component.ExoPlayerWrapper
import com.pelvenia.color.paint.filto.media.VideoView
import com.pelvenia.color.paint.filto.view.ViewEffectPosition
import com.pelvenia.color.paint.filto.view.ViewMediaProgress
import com.pelvenia.color.paint.filto.view.ViewStickerBorderBox
import com.pelvenia.color.paint.filto.viewmodel.VMEvent
import com.pelvenia.color.paint.filto.viewmodel.VMFilter
import com.pelvenia.color.paint.filto.viewmodel.VMSticker
import com.google.android.material.tabs.TabLayout
import app.media.edit.listener.WatermarkFadeListener
import app.analytics.EventTracker
import app.analytics2.BitmapDecoder
import app.analytics2.BottomBarController
import app.gpu.overlay.EffectFilter
import app.gpu.overlay.GlTexture
import app.prefs.store.GuideConfig
import app.util.BitmapUtils
import app.editor.listener.ActionListener
import app.editor.listener.ContentListener
import app.editor.listener.LoadListener
import app.editor.listener.MediaEditorHost
import app.editor.listener.PanelListener
import app.editor.listener.PlaybackListener
import app.editor.listener.StickerEditListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import me.grantland.widget.AutofitTextView
import java.util.LinkedList
import java.util.Stack
import kotlin.math.max

class ActivityMediaEdit : BaseActivity(), View.OnClickListener, MediaEditorHost, PlaybackListener, ActionListener, ContentListener, LoadListener, PanelListener, StickerEditListener {


    private var editScale: Float = 0.0f
    private var lastTouchY: Float = 0.0f
    private var hasInnerSource = false
    private var filterEdited = false
    private var effectEdited = false
    private var canvasEdited = false
    private var hasMusic = false
    private var hasEditedContent = false
    private var bottomBarController: BottomBarController? = null

    private var isEffectMode = false
    private var isFilterApplied = false
    private var filterGuideShown = false
    private var viewCache: HashMap<Int, View>? = null
    private var isDynamicFilter = false
    private var isDynamicContent = false
    private var videoWidth = 0
    private var videoHeight = 0
    var isSaved = false

    lateinit var extraParams: HashMap<String, String>
    lateinit var resourceId: String
    lateinit var resourceType: String
    lateinit var relationType: String
    lateinit var defaultTabType: String
    private var sourceType: String = "video"
    var mediaType: String = "video"
    private var mediaSource: MediaSource? = null
    private var player: ExoPlayerWrapper? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    var editHistory = LinkedList<BeanEditContent>()
    lateinit var history: LinkedList<BeanEditContent>
    val audioTracks: HashMap<String, EffectFilter> = HashMap()
    var currentToolName:String? = null
    var currentFilterName:String? = null
    private var animDuration = 200L
    private var isAnimating = true
    var positionHistory:Stack<Int> = Stack<Int>()

    lateinit var contentMap: HashMap<EffectFilter, BeanEditContent>
    lateinit var effectContentMap: HashMap<EffectFilter, BeanEditContent>
    lateinit var effectsContentMap: HashMap<String, EffectFilter>
    private lateinit var guideLazy: Lazy<Any>
    private lateinit var mBtnSaveGuide: Lazy<Any>
    private lateinit var effectViewModel: Lazy<Any>
    private lateinit var adjustViewModel: Lazy<Any>
    private lateinit var filterPanelBinding: Lazy<Any>
    private lateinit var eventVmLazy: Lazy<VMEvent>
    private lateinit var filterViewModel: Lazy<Any>
    private lateinit var canvasViewModel: Lazy<Any>
    private lateinit var stickerViewModel: Lazy<Any>
    private lateinit var homeViewModel: Lazy<Any>
    private lateinit var videoRendered: Lazy<VMFilter>
    private lateinit var videoPlayer: Lazy<VMSticker>
    private lateinit var waterMarkViewModel: Lazy<Any>
    private lateinit var destroyedViewModel: Lazy<Any>
    private lateinit var supportFragmentManagerVM: Lazy<Any>
    private lateinit var waterMarkBottomBarGuide: Lazy<ObjectAnimator>
    private lateinit var waterMarkEmojiGuide: Lazy<ObjectAnimator>
    private lateinit var waterMarkBoxGuide: Lazy<ObjectAnimator>
    private lateinit var waterMarkAlphaGuide: Lazy<ObjectAnimator>


    /**
     * finish() and the zero transition run only when the activity is not already finishing. The
     * zero transition removes the exit animation.
     */
    override fun backToMediaSelect() {
        val intent = Intent(this, ActivityMediaSelect::class.java)
        intent.putExtra("relation_type", relationType)
        intent.putExtra("resource_id", resourceId)
        intent.putExtra("resource_type", resourceType)
        intent.putExtra("inter_ad", false)
        startActivity(intent)
        if (!isFinishing) {
            finish()
            overridePendingTransition(0, 0)
        }
    }

    fun getFilterViewModel() = videoRendered.value

    /**
     * Without a player this returns -1 instead of a position.
     */
    override fun getPlaybackPosition(): Long {
        return player?.lastPosition ?: -1
    }

    fun getEventViewModel() = eventVmLazy.value

    fun getStickerViewModel() = videoPlayer.value

    override fun shouldUseImmersive(): Boolean {
        return false
    }

    fun getWaterMarkAlphaAnimator() = waterMarkAlphaGuide.value

    override fun showPromoDialog(
        sourceType: String,
        mediaType: String,
        filterName: String,
        effectName: String,
        filterType: String,
        filter_status: String,
        effect_status: String,
        viewType: String
    ) {
        // The edit kind and the filter and effect states ("none", "static" or "dynamic") replace
        // the labels passed in. viewType is sent as an empty string.
        val ed = if (isEffectMode) {
            "effect"
        } else {
            "filter"
        }
        val e1 = if (filterEdited) {
            if (isDynamicFilter) {
                "dynamic"
            } else {
                "static"
            }
        } else "none"
        val e2 = if (effectEdited) {
            if (isDynamicContent) {
                "dynamic"
            } else {
                "static"
            }
        } else "none"
        super.showPromoDialog(sourceType, mediaType, filterName, effectName, ed, e1, e2, "")
        // In effect mode one event is sent per key in effectsContentMap, so an empty map sends
        // none.
        if (isEffectMode) {
            for (key in effectsContentMap.keys) {
                EventTracker.trackEvent(
                    "effect_subscribe_page",
                    this,
                    "effect_name",
                    key
                )
            }
        }
    }

    fun getWaterMarkRotateAnimator() = waterMarkBottomBarGuide.value


    /**
     * Views are looked up once and then served from viewCache. A missing id stores null, so it is
     * looked up again on every call.
     */
    fun findChildView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    fun getWaterMarkFlipAnimator() = waterMarkEmojiGuide.value

    /**
     * The expand guide is one-shot: the flag is cleared before the views are shown, so any later
     * call hides them.
     */
    fun updateGuideVisibility() {
        if (GuideConfig.needShowItemExpandGuide) {
            GuideConfig.needShowItemExpandGuide = false
            guideForExpandItemView().visibility = View.VISIBLE
            vGuideView().visibility = View.VISIBLE
        } else {
            guideForExpandItemView().visibility = View.GONE
            vGuideView().visibility = View.GONE
        }
    }

    /**
     * A sticker panel closed with a non-empty history counts as a use of the current item; closed
     * with empty history it counts as a cancel.
     */
    fun showToolPanel(toolName: String) {
        if (toolName == getString(com.video.editor.filto.R.string.tool_stickers)) {
            if (!history.isEmpty()) {
                val bean = currentEvent()
                EventTracker.trackEvent(
                    "function_use",
                    this,
                    "function", "sticker",
                    "package_name", bean.pckName,
                    "name", bean.name,
                    "free", bean.free,
                    "source", sourceType)
            } else {
                EventTracker.trackEvent(
                    "function_cancel",
                    this,
                    "function", "sticker",
                    "source", sourceType
                )
            }
        }
        val tabType = findChildView(R.id.tl_media_tool_type) as TabLayout?
        if (tabType != null) {
            tabType.visibility = View.VISIBLE
        }
        val frag = supportFragmentManager.findFragmentByTag(toolName)
        // A tool fragment that exists but is hidden ends the call here, after the tab layout has
        // already been made visible.
        if (frag != null) {
            if (!frag.isVisible) {
                return
            }
            transactionWithAnim(
                com.video.editor.filto.R.anim.anim_frag_trim_enter,
                0
            ).hide(frag).commitAllowingStateLoss()
        }
        // Closing filters or effects while the setting panel is open keeps the current state
        if ((toolName == getString(com.video.editor.filto.R.string.tool_filters) || toolName == getString(com.video.editor.filto.R.string.tool_effects))
            && currentToolName == getString(com.video.editor.filto.R.string.frag_setting_name)
        ) {
            return
        }
        showMaskAnimation()
        history.clear()
        // Closing the setting panel goes back to the default tool tab instead of the main edit
        // state.
        if (toolName == getString(com.video.editor.filto.R.string.frag_setting_name)) {
            val settingContainer = findChildView(R.id.rl_filter_setting_container) as RelativeLayout
            settingContainer.visibility = View.GONE
            showToolFragment(defaultTabType)
        } else {
            // For effects, looping is turned off and playback is resumed.
            if (toolName == getString(com.video.editor.filto.R.string.tool_effects)) {
                player?.setRepeat(false)
                player?.resumePlayback()
            }
            if (sourceType == "video") {
                val tvMediaDuration = findChildView(R.id.tv_media_duration) as AutofitTextView?
                if (tvMediaDuration != null) {
                    tvMediaDuration.visibility = View.VISIBLE
                }
                val tvMediaPosition = findChildView(R.id.tv_media_position) as AutofitTextView?
                if (tvMediaPosition != null) {
                    tvMediaPosition.visibility = View.VISIBLE
                }
                val viewMediaProgress =
                    findChildView(R.id.view_media_progress) as ViewMediaProgress?
                if (viewMediaProgress != null) {
                    viewMediaProgress.visibility = View.VISIBLE
                }
                val viewEffectPosition =
                    findChildView(R.id.view_effect_position) as ViewEffectPosition?
                if (viewEffectPosition != null) {
                    viewEffectPosition.visibility = View.GONE
                }
                val rlVideoComponent = findChildView(R.id.rl_video_component) as RelativeLayout?
                if (rlVideoComponent != null) {
                    rlVideoComponent.visibility = View.VISIBLE
                }
            }
            val operationContainer =
                findChildView(R.id.rl_frag_operation_container) as RelativeLayout
            operationContainer.visibility = View.GONE
            showEditButtons()
            val fragContainer3 = findChildView(R.id.fl_fg_container_3) as FrameLayout
            fragContainer3.visibility = View.GONE
            (findChildView(R.id.tl_media_tool_type) as TabLayout).selectTab(null)
            (findChildView(R.id.vv_media) as VideoView).canvasCanEdit = false
            // The save guide shows once, and only after an unsaved close that left music, a
            // filter, an effect, content or a canvas edit.
            if (!isSaved) {
                hasEditedContent = !contentMap.isEmpty()
                val hasSticker = hasEditedContent
                if (hasMusic || filterEdited || effectEdited || hasSticker || canvasEdited) {
                    if (GuideConfig.needShowSaveGuide) {
                        GuideConfig.needShowSaveGuide = false
                        vGuideView().visibility = View.VISIBLE
                        guideForSaveBtnClickView().visibility = View.VISIBLE
                    }
                }
            }
            // isSaved is cleared on every close, so only the first close after a save skips the
            // guide check.
            isSaved = false
            (findChildView(R.id.vv_media) as VideoView).setStickerCanEdit(true)
        }
    }

    fun fadeOutWaterMark() {
        subHintView().animate().alpha(0.0f).setDuration(180L).start()
    }

    override fun hasSticker(): Boolean {
        val stickerFragment =
            supportFragmentManager.findFragmentByTag(getString(com.video.editor.filto.R.string.tool_stickers))
        return stickerFragment != null && stickerFragment.isVisible
    }

    /**
     * An alpha of exactly 1.0 counts as visible. The first half then fades the watermark out and
     * turns it 0→90 degrees, and the second half brings the other view in from -90 degrees.
     * Otherwise the order and ranges are reversed.
     */
    fun toggleWaterMark() {
        if ((findChildView(R.id.iv_water_mark) as ImageView).alpha == 1.0f) {
            getWaterMarkAlphaAnimator().setFloatValues(1.0f, 0.0f)
            getWaterMarkRotateAnimator().setFloatValues(0.0f, 90.0f)
            getWaterMarkFadeAnimator().setFloatValues(0.0f, 1.0f)
            getWaterMarkFlipAnimator().setFloatValues(-90.0f, 0.0f)
        } else {
            getWaterMarkAlphaAnimator().setFloatValues(0.0f, 1.0f)
            getWaterMarkRotateAnimator().setFloatValues(-90.0f, 0.0f)
            getWaterMarkFadeAnimator().setFloatValues(1.0f, 0.0f)
            getWaterMarkFlipAnimator().setFloatValues(0.0f, 90.0f)
        }
        val animatorSet = AnimatorSet()
        animatorSet.addListener(WatermarkFadeListener(this, animatorSet))
        // Alpha is read again here before anything starts, so it matches the branch taken above.
        if ((findChildView(R.id.iv_water_mark) as ImageView).alpha == 1.0f) {
            val firstHalfAnimatorSet = AnimatorSet()
            firstHalfAnimatorSet.play(getWaterMarkAlphaAnimator()).with(getWaterMarkRotateAnimator())
            animatorSet.play(getWaterMarkFadeAnimator()).with(getWaterMarkFlipAnimator())
                .after(firstHalfAnimatorSet)
        } else {
            val firstHalfAnimatorSet = AnimatorSet()
            firstHalfAnimatorSet.play(getWaterMarkFadeAnimator()).with(getWaterMarkFlipAnimator())
            animatorSet.play(getWaterMarkAlphaAnimator()).with(getWaterMarkRotateAnimator())
                .after(firstHalfAnimatorSet)
        }
        animatorSet.interpolator = LinearInterpolator()
        // AnimatorSet.setDuration applies to every child, so each half runs for animDuration: 200
        // ms each, 400 ms in all.
        animatorSet.duration = animDuration
        animatorSet.start()
    }


    /**
     * Seeking is posted as "event_media_end" with the new position.
     */
    override fun onSeek(pos: Long) {
        getEventViewModel().postEvent(pos, "event_media_end")
    }

    fun getWaterMarkFadeAnimator() = waterMarkBoxGuide.value

    /**
     * Screen height is kept in lastTouchY and screen width in editScale; both are reused below for
     * centring. Example: on a 1080x1920 screen, 1920x1080 media gives s = 0.5625 and fits at
     * 1080x607.
     */
    suspend fun loadMediaBitmap(mediaType: String, mediaWidth: Int, mediaHeight: Int) {
        lastTouchY = resources.displayMetrics.heightPixels.toFloat()
        editScale = resources.displayMetrics.widthPixels.toFloat()
        // Fit the media into the screen while keeping its aspect ratio
        val scale = if (mediaWidth > mediaHeight) {
            val s = editScale / mediaWidth
            if (mediaHeight * s > lastTouchY) {
                s * (lastTouchY / (mediaHeight * s))
            } else {
                s
            }
        } else {
            val s = lastTouchY / mediaHeight
            if (mediaWidth * s > editScale) {
                s * (editScale / (mediaWidth * s))
            } else {
                s
            }
        }
        // Truncation can leave each side up to one pixel under the exact fit.
        videoWidth = (mediaWidth * scale).toInt()
        videoHeight = (mediaHeight * scale).toInt()
        // Only non-video input is decoded to a bitmap; for it the video controls are hidden.
        // Decoding runs on the IO dispatcher at the fitted size.
        if (!mediaType.equals("video", true)) {
            (findChildView(R.id.rl_video_component) as RelativeLayout).visibility = View.GONE
            val bitmap = withContext(
                Dispatchers.IO,
                BitmapDecoder(mediaSource!!.photoUri, true, videoWidth, videoHeight, null)
            )
            // The bitmap is rotated by the source rotation before the vertical flip. Swapping the
            // order would mirror the other axis for 90 and 270 degree rotations.
            if (bitmap != null) {
                (findChildView(R.id.vv_media) as VideoView).setImageInput(
                    GlTexture(
                        BitmapUtils.flipVertical(
                            BitmapUtils.rotate(
                                bitmap,
                                mediaSource!!.rotation
                            )
                        )
                    )
                )
            }
        }
        // Equal margins on both sides centre the media. Example: a 607 px high frame on a 1920 px
        // screen gets top and bottom margins of 656.
        val leftMargin = ((editScale - videoWidth) / 2.0f).toInt()
        val topMargin = ((lastTouchY - videoHeight) / 2.0f).toInt()
        // The same params go to the VideoView and the sticker border box, so the box covers the
        // media exactly.
        val params = RelativeLayout.LayoutParams(videoWidth, videoHeight)
        params.leftMargin = leftMargin
        params.rightMargin = leftMargin
        params.topMargin = topMargin
        params.bottomMargin = topMargin
        lifecycle.addObserver(findChildView(R.id.vv_media) as VideoView)
        // Above 960 px on either side, a sample size of longest side / 960 is set. Example:
        // 1080x1920 gives 2.0; 960x540 sets nothing.
        if (videoWidth > 960 || videoHeight > 960) {
            (findChildView(R.id.vv_media) as VideoView).setSampleSize(
                max(videoWidth, videoHeight) / 960.0f
            )
        }
        (findChildView(R.id.vv_media) as VideoView).windowWidth = videoWidth
        (findChildView(R.id.vv_media) as VideoView).windowHeight = videoHeight
        (findChildView(R.id.vv_media) as VideoView).layoutParams = params
        (findChildView(R.id.v_sticker_border_box) as ViewStickerBorderBox).layoutParams = params
        (findChildView(R.id.vv_media) as VideoView).setViewStickerBorderBox(
            findChildView(R.id.v_sticker_border_box) as ViewStickerBorderBox
        )
        updateWaterMarkPosition(leftMargin, topMargin, videoWidth, videoHeight)
    }
}
