/*
 * Drives the trim screen: a ViewMediaClip range selector reports handle movement, and the fragment
 * mirrors it into start, end and length labels formatted as elapsed time. When a drag ends, the
 * chosen range is stored and sent through eventModel as a MediaClip. The start of a drag is
 * announced as well. The stored start and the modified flag are later read by onTick and by the
 * apply and cancel paths, which post their own events and report to the hosting MediaEditorHost.
 * initData must run before the listeners fire, since it sets every formatter to UTC.
 */
package com.pelvenia.color.paint.filto.fragment

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.editor.loader.ClipThumbnailLoader
import com.pelvenia.color.paint.filto.R
import app.editor.listener.MediaEditorHost
import com.pelvenia.color.paint.filto.bean.MediaClip
import com.pelvenia.color.paint.filto.view.ViewMediaClip
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class FragTrim @JvmOverloads constructor(layout: Int = com.video.editor.filto.R.layout.frag_trim) : FragBase(layout), View.OnClickListener {
    /**
     * Becomes true on the first confirmed range and never resets. Both applyPending and
     * commitPending pass it to the host.
     */
    private var modified: Boolean = false
    private var duration: Long = 0
    /**
     * Set only in onRangeConfirmed, in the units the clip view reports. onTick compares the
     * playback position against it.
     */
    private var startTime: Long = 0
    private var endTime: Long = 0
    /**
     * These lazy formatters are all forced in initData and set to UTC, so a millisecond count
     * prints as elapsed time rather than a clock time shifted by the device zone.
     */
    private val durationFormat = lazy { SimpleDateFormat("mm:ss.SSS", Locale.getDefault()) }
    private val secondFormat = lazy { SimpleDateFormat("ss.SSS", Locale.getDefault()) }
    private val minuteFormat = lazy { SimpleDateFormat("mm:ss.SSS", Locale.getDefault()) }
    private val hourFormat = lazy { SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()) }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        listOf(durationFormat, secondFormat, minuteFormat, hourFormat).forEach { it.value.timeZone = TimeZone.getTimeZone("UTC") }
        // A missing arguments bundle or a missing key both give 0.
        duration = arguments?.getLong("duration") ?: 0
        showDuration(duration)
        // The clip view reports live range changes, the final confirmed range and the start of a
        // drag through this listener.
        requireView().findViewById<ViewMediaClip>(R.id.view_media_clip)!!.iOnClipViewTouchListener = (object : ViewMediaClip.ClipViewListener {
            override fun onRangeChanged(currentStart: Float, currentEnd: Float, startOffset: Float, endOffset: Float) {
                showDuration((currentEnd - currentStart).toLong())

                // tv_start_position
                requireView().findViewById<TextView>(R.id.tv_start_position)!!.apply {
                    // The pattern is chosen by the size of the position in milliseconds. format
                    // takes the Float as a Number and truncates it to whole milliseconds. For
                    // example, 75500 gives 01:15.500, 45250 gives 45.250, and 3700000 gives
                    // 01:01:40.000.
                    text = when {
                        currentStart > 3600000 -> {
                            val time = hourFormat.value.format(currentStart)
                            "%s".format(time)
                        }
                        currentStart > 60000 -> {
                            val time = minuteFormat.value.format(currentStart)
                            "%s".format(time)
                        }
                        else -> {
                            val time = secondFormat.value.format(currentStart)
                            "%s".format(time)
                        }
                    }
                }
                // tv_end_position
                requireView().findViewById<TextView>(R.id.tv_end_position)!!.apply {
                    // The end label uses the same three-way choice as the start label.
                    text = when {
                        currentEnd > 3600000 -> {
                            val time = hourFormat.value.format(currentEnd)
                            "%s".format(time)
                        }
                        currentEnd > 60000 -> {
                            val time = minuteFormat.value.format(currentEnd)
                            "%s".format(time)
                        }
                        else -> {
                            val time = secondFormat.value.format(currentEnd)
                            "%s".format(time)
                        }
                    }
                }
                // The start label moves right by startOffset, and the end label moves by endOffset
                // with its sign flipped.
                requireView().findViewById<TextView>(R.id.tv_start_position)!!.translationX = startOffset
                requireView().findViewById<TextView>(R.id.tv_end_position)!!.translationX = -endOffset
            }

            override fun onRangeConfirmed(start: Float, end: Float) {
                modified = true
                // Float positions are truncated to Long before they are stored and sent.
                startTime = start.toLong()
                endTime = end.toLong()

                eventModel?.postEvent(MediaClip(startTime, endTime), "event_clip_touch_end")
            }

            override fun onDragMoved() {
                eventModel?.postEvent(null, "event_clip_touch_start")
            }

        })
        // post defers setting mediaDuration and starting the thumbnail load until the view handles
        // its queued messages, after initData returns.
        view?.findViewById<ViewMediaClip>(R.id.view_media_clip)?.run {
            post {
                this@FragTrim.view?.findViewById<ViewMediaClip>(R.id.view_media_clip)?.mediaDuration = duration

                arguments?.getString("uri")?.let {
                    // Thumbnails load only when a uri argument exists. lifecycleScope cancels the
                    // load when the fragment's lifecycle is destroyed.
                    lifecycleScope.launch { ClipThumbnailLoader(this@FragTrim, it).load() }
                }
            }
        }

    }

    override fun onClick(v: View) {

    }

    override fun onTick(position: Long) {
        // The player position is divided by 1000. The view gets -1 while that value is below
        // startTime, and the value itself otherwise.
        val currentTime: Float = position / 1000f
        if (currentTime < startTime) {
            view?.findViewById<ViewMediaClip>(R.id.view_media_clip)?.clipPathWayRectLeft = -1f
        } else {
            view?.findViewById<ViewMediaClip>(R.id.view_media_clip)?.clipPathWayRectLeft = currentTime
        }
    }

    /**
     * This is the cancel path. It posts the cancel event, then reports this fragment and the
     * modified flag to the activity, but only if the activity implements MediaEditorHost.
     */
    override fun applyPending() {
        eventModel?.postEvent(null, "event_clip_cancel")

        (activity as? MediaEditorHost)?.attachFragment(this, modified)
    }

    /**
     * Makes the same host report as applyPending, preceded by the apply event instead of cancel.
     */
    override fun commitPending() {
        eventModel?.postEvent(null, "event_clip_apply")
        (activity as? MediaEditorHost)?.attachFragment(this, modified)
    }

    /**
     * Puts the mm:ss.SSS text into the duration string resource, so 12345 shows 00:12.345. Nothing
     * happens when the fragment has no context or no view.
     */
    private fun showDuration(duration: Long) {
        context?.run {
            this@FragTrim.view?.findViewById<TextView>(R.id.tv_media_clip_duration)?.run {
                getString(com.video.editor.filto.R.string.duration).format(durationFormat.value.format(duration)).also {
                    text = it
                }
            }
        }
    }
}
