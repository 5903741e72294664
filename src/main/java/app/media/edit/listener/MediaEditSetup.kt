/*
 * Prepares the media editing screen. A video gets an ExoPlayerWrapper that is linked to the
 * progress and effect-position views. A photo gets its EXIF rotation and pixel size worked out
 * before its bitmap is loaded. An observer on the activity's event stream is attached only after
 * the chosen path succeeds, and it sends named events either to UI updates or to the player held
 * by mediaHolder. All state lives on the activity, and mediaSource is dereferenced with !!, so
 * setup must run after mediaSource is set.
 */
package app.media.edit.listener

import android.graphics.BitmapFactory
import android.util.Size
import android.view.View
import android.widget.ImageView
import app.analytics2.AndroidUtils
import app.analytics2.CloseUtils
import app.analytics2.ImageUtils
import app.ui.holder.MediaHolder
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.activity.ActivityHome
import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit
import com.pelvenia.color.paint.filto.bean.MediaClip
import com.pelvenia.color.paint.filto.component.ExoPlayerWrapper
import com.pelvenia.color.paint.filto.media.VideoView
import com.pelvenia.color.paint.filto.view.ViewEffectPosition
import com.pelvenia.color.paint.filto.view.ViewMediaProgress
import com.pelvenia.color.paint.filto.view.ViewStickerBorderBox
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import me.grantland.widget.AutofitTextView
import java.io.FileInputStream
import java.util.Collections

class MediaEditSetup(private val activity: ActivityMediaEdit) {

    /**
     * Suspends while photo metadata is read on the IO dispatcher. If photo setup fails, event
     * handling is skipped, because the activity has already been sent to the home screen.
     */
    suspend fun setup() {
        // The comparison ignores case, so "Video" also takes the player path. Every other type is
        // treated as a photo.
        if (activity.mediaType.equals("video", true)) {
            setupExoplayer()
        } else if (!setupPhoto()) {
            return
        }
        setupEventsHandler()
    }

    // Returns false when the photo has no usable size and the home screen was opened instead.
    private suspend fun setupPhoto(): Boolean {
        val uri = activity.mediaSource!!.photoUri
        // Any failure while opening or parsing the file gives rotation 0, and the stream is closed
        // in every case.
        val rotation = withContext(Dispatchers.IO){
            var stream: FileInputStream? = null
            try {
                stream = FileInputStream(uri)
                ImageUtils.getExifRotation(stream)
            } catch (e1: Exception) {
                0
            } finally {
                CloseUtils.closeAll(stream)
            }
        }
        activity.mediaSource!!.rotation = rotation
        // The size is decoded from the file only when either stored dimension is zero.
        if (activity.mediaSource!!.width == 0 || activity.mediaSource!!.height == 0) {
            val size = withContext(Dispatchers.IO){
                var bitmap = BitmapFactory.Options().run{
                    inJustDecodeBounds = true
                    try {
                        BitmapFactory.decodeFile(uri)
                    } catch (e1: Exception) {
                        // If decoding throws, a second attempt uses the same path with ".png"
                        // replaced by ".jpg".
                        BitmapFactory.decodeFile(uri.replace(".png", ".jpg"))
                    }
                }
                // A null bitmap falls back to 1 by 1, which keeps the width-to-height division
                // further down from dividing by zero.
                val width = bitmap?.width ?: 1
                val height = bitmap?.height ?: 1
                bitmap?.recycle()
                Size(width, height)
            }
            activity.mediaSource!!.width = size.width
            activity.mediaSource!!.height = size.height
        }
        // A zero dimension at this point sends the user to the home screen and returns false, so
        // setup does not register event handling.
        if (activity.mediaSource!!.width == 0) {
            ActivityHome.start2(activity)
            return false
        }
        if (activity.mediaSource!!.height == 0) {
            ActivityHome.start2(activity)
            return false
        }
        // Portrait-rotated images swap their stored dimensions
        if (rotation == 90 || rotation == 270) {
            // For example, a stored 4000 by 3000 image with rotation 90 becomes 3000 by 4000.
            val temp = activity.mediaSource!!.width
            activity.mediaSource!!.width = activity.mediaSource!!.height
            activity.mediaSource!!.height = temp
        }
        val w: Int = activity.mediaSource!!.width
        val h: Int = activity.mediaSource!!.height
        // playbackSpeed receives width over height after the swap, for example 3000 / 4000 = 0.75.
        activity.playbackSpeed = w.toFloat() / h.toFloat()
        // The bitmap is loaded with the swapped dimensions, so this call must stay after the
        // rotation step.
        activity.loadMediaBitmap(activity.sourceType, w, h)
        AndroidUtils.logTagged(
            msg = activity.sourceType + "==" + w + "==" + h
        )
        return true
    }


    /**
     * Builds the player from the source's video URI and duration, and hands it the duration label,
     * the surface taken from the VideoView and the play-state icon.
     */
    private fun setupExoplayer() {
        AndroidUtils.logTagged(msg = "setupExoplayer")
        val videoUri = activity.mediaSource!!.videoUri
        val duration = activity.mediaSource!!.duration
        val tvTime =
            activity.findViewById<AutofitTextView>(R.id.tv_media_duration)
        val textureView =
            (activity.findViewById<View>(R.id.vv_media) as VideoView).takeSurface()
        val ivPlay = activity.findViewById<View>(R.id.iv_media_state) as ImageView
        activity.player =
            ExoPlayerWrapper(
                activity,
                videoUri,
                duration,
                tvTime,
                activity,
                textureView, ivPlay
            )
        // Registering the wrapper as a lifecycle observer lets it receive the activity's lifecycle
        // events.
        activity.lifecycle.addObserver(activity.player!!)
        val viewMediaProgress =
            activity.findViewById<ViewMediaProgress>(R.id.view_media_progress)
        // The view lookups are null-checked, so a layout without one of these views simply skips
        // that wiring.
        viewMediaProgress?.also {
            it.exoPlayerWrapper = activity.player
        }
        // This lookup and the next one use the same id, so a single ViewEffectPosition receives
        // both the media duration and the player.
        val sketchView =
            activity.findViewById<ViewEffectPosition>(R.id.view_effect_position)
        sketchView?.also {
            it.mediaDuration = activity.mediaSource!!.duration
        }
        val positionView =
            activity.findViewById<ViewEffectPosition>(R.id.view_effect_position)
        positionView?.also {
            it.exoPlayerWrapper = activity.player
        }
    }

    /**
     * Observation is bound to the activity's lifecycle, so events arrive only while it is active,
     * and the observer is removed when it is destroyed.
     */
    private fun setupEventsHandler() {
        ActivityMediaEdit.getVmEvent(activity).events.observe(activity) {
            // The first when handles UI-only events and returns. Any event it does not match falls
            // through to the second when, which works on the current mediaHolder value.
            when(it.eventName) {
                "event_filter_setting_hide" -> {
                    // Marks the activity as animating and asks the VideoView to redraw.
                    activity.isAnimating = true
                    activity.findViewById<VideoView>(R.id.vv_media).requestRender()
                    return@observe
                }
                "event_filter_setting_show" -> {
                    activity.showSettingPanel(it.data)
                    return@observe
                }
                "event_sticker_time_frag_hide" -> {
                    // Closing the sticker timing panel restores the sticker time tab and resumes
                    // playback. It also turns off time mode on the border box and makes stickers
                    // editable again with nothing selected.
                    ActivityMediaEdit.applyTabSelection(activity, activity.getString(com.video.editor.filto.R.string.tool_sticker_time))
                    activity.player?.resumePlayback()
                    activity.findViewById<ViewStickerBorderBox>(R.id.v_sticker_border_box).stickerTimeMode = false
                    activity.findViewById<ViewStickerBorderBox>(R.id.v_sticker_border_box).invalidate()
                    activity.showEditButtons()
                    activity.findViewById<VideoView>(R.id.vv_media).clearStickerSelection()
                    activity.findViewById<VideoView>(R.id.vv_media).stickerCanEdit = true
                    activity.showMaskAnimation()
                    return@observe
                }
                "event_filter_setting_apply" -> {
                    // Photos are redrawn with the new filter and videos resume playback. Any other
                    // mediaType does nothing.
                    when (activity.mediaType) {
                        "photo" -> {
                            activity.findViewById<VideoView>(R.id.vv_media).requestRender()
                        }
                        "video" -> {
                            activity.player?.resumePlayback()
                        }
                    }
                    return@observe
                }
                "event_sticker_frag_hide" -> {
                    ActivityMediaEdit.applyTabSelection(activity, activity.getString(com.video.editor.filto.R.string.tool_stickers))
                    activity.showMaskAnimation()
                    return@observe
                }
            }
            // Read for every remaining event. Its fragment and player may each be null, and when
            // they are, the matching event does nothing.
            var effectPanelBinding = activity.mediaHolder.value
            when (it.eventName) {
                "event_media_effect_pause" -> {
                    effectPanelBinding.fragment?.onLoadData()
                }
                "event_media_end" -> {
                    val data = it.data
                    // Only a Long payload is forwarded; any other data is ignored.
                    if (data is Long) {
                        effectPanelBinding.fragment?.onTimeChanged(data)
                    }
                }
                "event_pause_media" -> {
                    effectPanelBinding.player?.pause()
                }
                "event_media_seek" -> {
                    effectPanelBinding.player?.also { wrapper ->
                        val exoPlayer = wrapper.player
                        // Seeks to position 0 of the current window, which restarts the current
                        // item.
                        exoPlayer.seekTo(exoPlayer.currentWindowIndex, 0L)
                    }
                }
                "event_clip_cancel" -> {
                    effectPanelBinding.player?.setClipping(false)
                }
                "event_clip_apply" -> {
                    // Applying a clip pauses playback, commits clipStart and clipEnd as the trim
                    // range, then turns clipping mode off and resumes.
                    if (effectPanelBinding.player != null) {
                        val wrapper = effectPanelBinding.player!!
                        wrapper.player.playWhenReady = false
                        wrapper.trimStart = wrapper.clipStart
                        wrapper.trimEnd = wrapper.clipEnd
                        // For clipStart 2000 and clipEnd 8000, this gives trimStart 2000, trimEnd
                        // 8000 and totalDuration 6000.
                        wrapper.totalDuration = wrapper.trimEnd - wrapper.trimStart
                        wrapper.listener?.also {
                            // Trim values are multiplied by 1000 before they reach the listener,
                            // so trimStart 2000 becomes 2000000.
                            wrapper.pendingSeek = wrapper.trimStart * 1000
                            var end = java.lang.Long.MIN_VALUE
                            // Long.MIN_VALUE marks an open end. In that case pendingSeekEnd is
                            // left unchanged and the listener receives MIN_VALUE as the end.
                            if(wrapper.trimEnd != java.lang.Long.MIN_VALUE) {
                                wrapper.pendingSeekEnd = wrapper.trimEnd * 1000
                                end = wrapper.pendingSeekEnd
                            }
                            it.onRangeChanged(wrapper.pendingSeek, end)
                        }
                        wrapper.setClipping(false)
                        wrapper.player.playWhenReady = true
                    }
                }
                "event_clip_touch_start" -> {
                    // Playback stays paused while the clip handles are dragged. Touch end then
                    // either resumes it or rebuilds the item.
                    effectPanelBinding.player?.pause()
                }
                "event_clip_touch_end" -> {
                    var segment = it.data
                    if(segment is MediaClip && effectPanelBinding.player != null) {
                        var wrapper = effectPanelBinding.player!!
                        // If the bounds are unchanged, playback simply resumes without rebuilding
                        // the item.
                        if (wrapper.clipStart == segment.leftPosition && wrapper.clipEnd == segment.rightPosition) {
                            wrapper.player.playWhenReady = true
                        } else{
                            // If there is no current item, nothing changes and playback stays
                            // paused from the touch start.
                            val clipSource = wrapper.player.currentMediaItem
                            if(clipSource != null) {
                                wrapper.clipStart = segment.leftPosition
                                wrapper.clipEnd = segment.rightPosition
                                // The current item is copied with the segment's left and right
                                // positions as its clip bounds.
                                val builder = clipSource.buildUpon()
                                builder.setClipStartPositionMs(wrapper.clipStart)
                                builder.setClipEndPositionMs(wrapper.clipEnd)
                                var source = builder.build()
                                // The player is stopped and reset, the clipped item replaces its
                                // list with the position reset, and the player is then prepared
                                // and started again.
                                wrapper.player.stop(true)
                                wrapper.player.setMediaItems(Collections.singletonList(source), true)
                                wrapper.player.prepare()
                                wrapper.player.playWhenReady = true
                            }
                        }
                    }
                }
                "event_effect_begin" -> {
                    AndroidUtils.logTagged("effectAll", "effect begin")
                    effectPanelBinding.player?.resumePlayback()
                }
                else -> {
                    return@observe
                }
            }
        }
    }
}
