package com.pelvenia.color.paint.filto.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import app.prefs.store.BaseConfig
import app.gpu.overlay.EffectFilter
import app.ui.holder.MediaHolder
import app.editor.listener.ActionListener
import app.editor.listener.ContentListener
import app.editor.listener.LoadListener
import app.editor.listener.MediaEditorHost
import app.editor.listener.PanelListener
import app.editor.listener.PlaybackListener
import app.editor.listener.StickerEditListener
import app.ui.thumbnail.ThumbnailLoadTask
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import com.pelvenia.color.paint.filto.bean.MediaSource
import com.pelvenia.color.paint.filto.component.ExoPlayerWrapper
import com.pelvenia.color.paint.filto.fragment.FragBase
import com.pelvenia.color.paint.filto.fragment.FragCanvas
import com.pelvenia.color.paint.filto.fragment.FragEffect
import com.pelvenia.color.paint.filto.fragment.FragFilter
import com.pelvenia.color.paint.filto.fragment.FragFilterSetting
import com.pelvenia.color.paint.filto.fragment.FragSticker
import com.pelvenia.color.paint.filto.fragment.FragStickerTime
import com.pelvenia.color.paint.filto.fragment.FragTrim
import com.pelvenia.color.paint.filto.media.VideoView
import com.pelvenia.color.paint.filto.view.ViewEffectPosition
import com.pelvenia.color.paint.filto.view.ViewMediaProgress
import com.pelvenia.color.paint.filto.view.ViewStickerBorderBox
import com.pelvenia.color.paint.filto.viewmodel.VMMedia
import com.google.android.material.tabs.TabLayout
import java.text.SimpleDateFormat
import java.util.LinkedList
import me.grantland.widget.AutofitTextView

class ActivityMediaEdit : BaseActivity(), View.OnClickListener, MediaEditorHost,
    PlaybackListener, ActionListener, ContentListener, LoadListener, PanelListener,
    StickerEditListener {
    /**
     * The holder is created on first access to value.
     */
    private val mediaHolder = lazy { MediaHolder() }

    private lateinit var  adLazy: Lazy<Any>
    private lateinit var  audioViewModel: Lazy<Any>
    private lateinit var  filterViewModel: Lazy<VMMedia>
    private lateinit var  stickerViewModel: Lazy<SimpleDateFormat>
    private lateinit var  fragmentRouter: Lazy<Any>
    private lateinit var  dialogController: Lazy<Any>
    var extraParams: HashMap<String, String>? = null
    private var mediaSource: MediaSource? = null
    private var currentFragment: FragBase? = null

    private var player: ExoPlayerWrapper? = null
    var currentToolName: String? = null

    private val editHistory = LinkedList<BeanEditContent>()
    private val effectProFilters = HashMap<String, EffectFilter>()
    private val effectRewardFilters = HashMap<String, EffectFilter>()
    private val audioTracks = HashMap<String, EffectFilter>()

    /**
     * Only "video" and "photo" are compared against; "video" is the default.
     */
    private var sourceType = "video"

    private lateinit var resourceId: String
    fun showToolFragment(toolName: String) {
        if (toolName == getString(com.video.editor.filto.R.string.frag_setting_name)) {
            val findViewById22 = findViewById<RelativeLayout>(R.id.rl_filter_setting_container)
            findViewById22.visibility = View.VISIBLE
        } else if (toolName == getString(com.video.editor.filto.R.string.tool_stickers)) {
            val findViewById3 = findViewById<FrameLayout>(R.id.fl_fg_container_3)
            findViewById3.visibility = View.VISIBLE
        } else {
            val findViewById = findViewById<RelativeLayout>(R.id.rl_frag_operation_container)
            findViewById.visibility = View.VISIBLE
        }
        // Trim, settings and sticker-time disable sticker editing on the video view; all other
        // tools enable it.
        val isClip = toolName == getString(com.video.editor.filto.R.string.tool_trim) || toolName == getString(com.video.editor.filto.R.string.frag_setting_name) || toolName == getString(com.video.editor.filto.R.string.tool_sticker_time)
        findViewById<VideoView>(R.id.vv_media).setStickerCanEdit(!isClip)
        // Photo sources hide the video controls whatever tool is opened.
        if (sourceType == "photo") {
            val findViewById23 = findViewById<RelativeLayout>(R.id.rl_video_component)
            findViewById23.visibility = View.GONE
        } else if (toolName == getString(com.video.editor.filto.R.string.tool_effects)) {
            val findViewById24 = findViewById<RelativeLayout>(R.id.rl_video_component)
            findViewById24?.visibility = View.VISIBLE
        } else if (toolName == getString(com.video.editor.filto.R.string.tool_trim)) {
            val findViewById25 = findViewById<RelativeLayout>(R.id.rl_video_component)
            findViewById25?.visibility = View.GONE
            // Clipping mode is only switched on here and is not switched off by this method.
            player?.setClipping(true)
        } else {
            val findViewById4 = findViewById<RelativeLayout>(R.id.rl_video_component)
            findViewById4?.visibility = View.GONE
        }
        val findViewById5 = findViewById<TabLayout>(R.id.tl_media_tool_type)
        findViewById5?.visibility = View.GONE
        // The settings panel leaves the operation title as it was for the tool beneath it.
        if (toolName != getString(com.video.editor.filto.R.string.frag_setting_name)) {
            if (toolName == getString(com.video.editor.filto.R.string.tool_effects) || toolName == getString(com.video.editor.filto.R.string.tool_canvas)) {
                findViewById<TextView>(R.id.tv_operation_title).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_operation_title).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_operation_title).text = toolName
            }
        }
        // Reuse the tool's fragment if it was already added, otherwise create it
        var currentFragment: Fragment? = supportFragmentManager.findFragmentByTag(toolName)
        if (currentFragment != null) {
            // An existing fragment is shown with the enter animation and no exit animation,
            // keeping its previous state.
            beginFragmentTransaction(com.video.editor.filto.R.anim.anim_frag_trim_enter, 0).show(currentFragment).commitAllowingStateLoss()
        } else {
            if (toolName == getString(com.video.editor.filto.R.string.tool_trim)) {
                // Trim, effects, canvas and sticker-time all require mediaSource to be set and
                // throw NullPointerException otherwise.
                val videoUrl = mediaSource!!.videoUri
                val duration = mediaSource!!.duration
                currentFragment = FragTrim()
                val bundle = Bundle()
                bundle.putString("uri", videoUrl)
                bundle.putLong("duration", duration)
                currentFragment.arguments = bundle
            } else if (toolName == getString(com.video.editor.filto.R.string.tool_filters)) {
                val type = sourceType
                // resourceId must be initialized before the filters or effects tool opens; a
                // non-empty id marks content as coming from a home link.
                val from = resourceId.isNotEmpty()
                val bundle = Bundle()
                bundle.putString("mediaType", type)
                bundle.putBoolean("contentFromHomeLink", from)
                currentFragment = FragFilter()
                currentFragment.arguments = bundle
            } else if (toolName == getString(com.video.editor.filto.R.string.tool_effects)) {
                val duration = mediaSource!!.duration
                val type = sourceType
                val mediaEditType = mediaSource!!.editType
                val photoCovert = mediaSource!!.photoConvert
                val from = resourceId.isNotEmpty()
                currentFragment = FragEffect()
                val bundle = Bundle()
                bundle.putLong("duration", duration)
                bundle.putString("mediaType", type)
                bundle.putString("mediaEditType", mediaEditType)
                bundle.putBoolean("photoCovert", photoCovert)
                bundle.putBoolean("contentFromHomeLink", from)
                currentFragment.arguments = bundle
            } else if (toolName == getString(com.video.editor.filto.R.string.tool_canvas)) {
                // Float division gives width over height, e.g. 1920 / 1080 = 1.777…; a zero height
                // yields Infinity, or NaN if the width is also zero.
                val ratio: Float = mediaSource!!.width.toFloat() / mediaSource!!.height
                val uri = if (sourceType == "video") {
                    mediaSource!!.videoUri
                } else {
                    mediaSource!!.photoUri
                }
                val bundle = Bundle()
                bundle.putFloat("ratio", ratio)
                bundle.putString("uri", uri)
                currentFragment = FragCanvas()
                currentFragment.arguments = bundle
            } else if (toolName == getString(com.video.editor.filto.R.string.frag_setting_name)) {
                currentFragment = FragFilterSetting()
            } else if (toolName == getString(com.video.editor.filto.R.string.tool_stickers)) {
                val bundle = Bundle()
                currentFragment = FragSticker()
                currentFragment.arguments = bundle
            } else if (toolName == getString(com.video.editor.filto.R.string.tool_sticker_time)) {
                val videoUri = mediaSource!!.videoUri
                val duration = mediaSource!!.duration
                currentFragment = FragStickerTime()
                val bundle = Bundle()
                bundle.putString("uri", videoUri)
                bundle.putLong("duration", duration)
                currentFragment.arguments = bundle
            }
            // An unknown tool name creates no fragment, so nothing is added.
            if (currentFragment != null) {
                // Each container matches the layout made visible at the top of this method for the
                // same tool.
                val container = when (currentFragment) {
                    is FragFilterSetting -> com.video.editor.filto.R.id.fl_filter_setting_container
                    is FragSticker -> com.video.editor.filto.R.id.fl_fg_container_3
                    else -> com.video.editor.filto.R.id.fl_operation_frag_container
                }
                beginFragmentTransaction(com.video.editor.filto.R.anim.anim_frag_trim_enter, 0)
                    .add(container, currentFragment, toolName)
                    .commitAllowingStateLoss()
            }
        }
        // Canvas editing is enabled only while the canvas tool is current.
        findViewById<VideoView>(R.id.vv_media).setCanvasCanEdit(currentFragment is FragCanvas)
        // The settings panel keeps the save and back buttons visible; every other tool fades them
        // out over 200 ms, and showEditButtons restores them.
        if (currentFragment !is FragFilterSetting) {
            findViewById<AutofitTextView>(R.id.tv_edit_save)
                .animate().alpha(0f).setDuration(200).start()
            findViewById<ImageView>(R.id.iv_edit_back)
                .animate().alpha(0f).setDuration(200).start()
            if (currentFragment is FragEffect) {
                if (sourceType == "video") {
                    val vEffect = findViewById<ViewEffectPosition>(R.id.view_effect_position)
                    if (vEffect != null) {
                        vEffect.visibility = View.VISIBLE
                    }
                    val start = player?.trimStart ?: 0L
                    // Without a player the end falls back to Long.MIN_VALUE, which is the open-end
                    // marker tested below, and the start falls back to 0.
                    val end = player?.trimEnd ?: Long.MIN_VALUE
                    val vEffect14 = findViewById<ViewEffectPosition>(R.id.view_effect_position)
                    if (vEffect14 != null) {
                        val uri11 = mediaSource!!.videoUri
                        // Only a changed trim range recomputes the duration and reloads
                        // thumbnails, so reopening the effects tool with the same clip does no
                        // extra work.
                        if (vEffect14.mediaStartPosition != start || vEffect14.mediaEndPosition != end) {
                            // Long.MIN_VALUE marks an open end of the clip
                            if (end == Long.MIN_VALUE) {
                                // Open end: the clip runs from start to the existing end, e.g. a
                                // duration of 10000 with start 2000 becomes 8000.
                                vEffect14.mediaDuration -= start
                            } else {
                                // Closed range: e.g. end 9000 and start 2000 give a duration of
                                // 7000.
                                vEffect14.mediaDuration = end - start
                            }
                            vEffect14.mediaStartPosition = start
                            vEffect14.mediaEndPosition = end
                            // The clip range is only updated once the view has its whole-media
                            // position data.
                            vEffect14.beanEffectPositionWhole?.let {
                                vEffect14.updateClipRange()
                            }
                            // Posting queues the thumbnail load on the view's UI thread after the
                            // current work finishes, so it reads the start and end set just above.
                            vEffect14.post(ThumbnailLoadTask(vEffect14, uri11, start, end))
                        }
                    }
                }
                findViewById<AutofitTextView>(R.id.tv_media_duration)?.visibility = View.GONE
                findViewById<AutofitTextView>(R.id.tv_media_position)?.visibility = View.GONE
                findViewById<ViewMediaProgress>(R.id.view_media_progress)?.visibility = View.GONE
                // The effects tool loops the media but keeps it paused.
                player?.setRepeat(true)
                player?.suspendPlayback()
            } else {
                player?.setRepeat(false)
                // Sticker-time leaves playback paused; other tools resume it.
                if (currentFragment !is FragStickerTime) {
                    player?.resumePlayback()
                }
                findViewById<AutofitTextView>(R.id.tv_media_duration)?.visibility = View.VISIBLE
                findViewById<AutofitTextView>(R.id.tv_media_position)?.visibility = View.VISIBLE
                findViewById<ViewMediaProgress>(R.id.view_media_progress)?.visibility = View.VISIBLE
                findViewById<ViewEffectPosition>(R.id.view_effect_position)?.visibility = View.GONE
            }
        }
        if (currentFragment is FragSticker || currentFragment is FragTrim || currentFragment is FragFilterSetting) {
            findViewById<VideoView>(R.id.vv_media).clearStickerSelection()
        }
        // Sticker tools fade out the watermark.
        if (currentFragment is FragSticker || currentFragment is FragStickerTime) {
            fadeOutWaterMark()
        }
        if (currentFragment is FragFilterSetting) {
            // This runs before currentToolName is replaced below, so the panel is shown for the
            // previously open tool, not the settings tool.
            showToolPanel(currentToolName)
        }
        // Only FragBase fragments, or null, are recorded; any other fragment leaves
        // currentFragment and currentToolName unchanged.
        if (currentFragment == null || currentFragment is FragBase) {
            this.currentFragment = currentFragment as FragBase?
            currentToolName = toolName
            // The settings and sticker-time tools are not stored in mediaHolder, so it keeps
            // pointing at the last main tool fragment.
            if (currentFragment !is FragFilterSetting && currentFragment !is FragStickerTime) {
                mediaHolder.value.fragment = this.currentFragment
            }
        }
    }
    /**
     * Runs on the main thread because it updates views directly on every progress tick.
     */
    @MainThread
    override fun onPlayProgress(
        currentTimeUs: Long,
        totalDurationUs: Long,
        progressPercent: Float
    ) {
        findViewById<ViewStickerBorderBox>(R.id.v_sticker_border_box)
            ?.setFrameTimeUs(currentTimeUs)
        findViewById<VideoView>(R.id.vv_media)
            ?.setFrameTimeUs(currentTimeUs)
        findViewById<ViewMediaProgress>(R.id.view_media_progress)
            ?.setProgressPercent(progressPercent)
        findViewById<ViewEffectPosition>(R.id.view_effect_position)
            ?.setProgressPercent(progressPercent)
        findViewById<AutofitTextView>(R.id.tv_media_position).text =
            stickerViewModel.value.format(totalDurationUs)
        // The view model gets the raw position in microseconds after the views are updated.
        filterViewModel.value.progress.value =
            currentTimeUs
    }

    /**
     * Counterpart of the 200 ms fade-out in showToolFragment.
     */
    fun showEditButtons() {
        findViewById<AutofitTextView>(R.id.tv_edit_save)
            .animate().alpha(1f).setDuration(200).start()
        findViewById<ImageView>(R.id.iv_edit_back)
            .animate().alpha(1f).setDuration(200).start()
    }

    override fun onLoadStart() {
        // The flag is reset before the store page is opened.
        BaseConfig.insertLocalResourceOnceV2 = false
        val packageName = this.packageName
        try {
            // Tries the Play Store app first; if that throws, any handler for the web link is
            // tried, and a second failure is ignored.
            startActivity(
                Intent(
                    "android.intent.action.VIEW",
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)
                ).setPackage("com.android.vending")
            )
        } catch (e: Exception) {
            try {
                startActivity(
                    Intent(
                        "android.intent.action.VIEW",
                        Uri.parse("https://play.google.com/store/apps/details?id=".toString() + packageName)
                    )
                )
            } catch (ex: Exception) {
            }
        }
        // The dialog is dismissed whether or not a store page opened.
        rateDialog().dismiss()
    }

}
