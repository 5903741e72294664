/*
 * Shows each sticker's time range in a horizontal list beside a trim bar, so the user can pick a
 * sticker and drag its start and end. initData wires the views, then posts the rest to run after
 * the trim view is laid out: reading the host's start and end times, observing the activity-scoped
 * view model and starting thumbnail loading. Selection lives in each sticker filter's selected
 * flag. List taps flip these flags and push null into the view model, and its observer then syncs
 * the adapter, the trim bar and the scroll position.
 */
package com.pelvenia.color.paint.filto.fragment

import android.annotation.SuppressLint
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.editor.listener.MediaEditorHost
import app.editor.listener.StickerEditListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.pelvenia.color.paint.filto.adapter.AdapterStickerTime
import com.pelvenia.color.paint.filto.bean.BeanStickerTimeWrapper
import com.pelvenia.color.paint.filto.view.ViewStickerTimeTrim
import com.pelvenia.color.paint.filto.viewmodel.VMSticker
import com.video.editor.filto.R
import java.text.SimpleDateFormat
import java.util.TimeZone
import kotlinx.android.synthetic.main.frag_sticker_time.*
import kotlinx.coroutines.launch

class FragStickerTime @JvmOverloads constructor(layoutId: Int = R.layout.frag_sticker_time) :
    FragBase(layoutId), OnItemClickListener, View.OnClickListener {

    private val adapter: AdapterStickerTime by lazy {
        AdapterStickerTime(this@FragStickerTime).apply { setOnItemClickListener(this@FragStickerTime) }
    }
    /**
     * Scoped to the activity, so other fragments of that activity share its LiveData. It is null
     * if first read while the fragment is detached.
     */
    private val viewModel: VMSticker? by lazy {
        activity?.let { ViewModelProvider(it).get(VMSticker::class.java) }
    }
    var mediaDuration = 0L
    private val uri: String? by lazy { arguments?.getString("uri") }
    var mediaStartTimeUs = 0L
    /**
     * Long.MIN_VALUE means no end time came from the host, which picks the other duration formula
     * below.
     */
    var endTimeUs = Long.MIN_VALUE

    private val secondsFormat: SimpleDateFormat by lazy { SimpleDateFormat("ss.SSS") }
    private val minutesFormat: SimpleDateFormat by lazy { SimpleDateFormat("mm:ss.SSS") }
    private val hoursFormat: SimpleDateFormat by lazy { SimpleDateFormat("HH:mm:ss") }

    override fun initData() {
        // UTC keeps the formatters from adding the device's zone offset when they turn a
        // millisecond count into clock text; for example 75500 becomes "01:15.500" with
        // minutesFormat.
        listOf(secondsFormat, minutesFormat, hoursFormat).forEach { it.timeZone = TimeZone.getTimeZone("UTC") }
        rv_sticker_time_list.adapter = adapter
        rv_sticker_time_list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Zero durations make setList and selection rebinds redraw at once, without animation.
        rv_sticker_time_list.itemAnimator?.changeDuration = 0L
        rv_sticker_time_list.itemAnimator?.removeDuration = 0L

        mediaDuration = arguments?.getLong("duration") ?: 0L

        view_sticker_time_clip?.iOnClipViewTouchListener = (object : ViewStickerTimeTrim.ClipTouchListener {
            @SuppressLint("SetTextI18n")
            override fun onTrimChanged(start: Float, end: Float, leftChange: Float, rightChange: Float) {
                // Start and end are in milliseconds. Above one hour the milliseconds are dropped; above
                // one minute the minutes are shown.
                tv_sticker_time_start.text = if (start > 3600 * 1000) {
                    hoursFormat.format(start)
                } else if (start > 60 * 1000) {
                    minutesFormat.format(start)
                } else {
                    secondsFormat.format(start)
                }
                tv_sticker_time_end.text = if (end > 3600 * 1000) {
                    hoursFormat.format(end)
                } else if (end > 60 * 1000) {
                    minutesFormat.format(end)
                } else {
                    secondsFormat.format(end)
                }

                // The labels follow the trim handles, and the end label moves left by rightChange.
                tv_sticker_time_start.translationX = leftChange
                tv_sticker_time_end.translationX = -rightChange
            }

            override fun onTrimDragged() {
            }

            override fun onTrimFinished(leftProgress: Float, rightProgress: Float) {
                // Progress is truncated to whole milliseconds before it becomes microseconds; for
                // example 1500.7 with a 2000000 µs start gives 3500000.
                val leftTime = mediaStartTimeUs + leftProgress.toLong() * 1000
                val rightTime = mediaStartTimeUs + rightProgress.toLong() * 1000
                view_sticker_time_clip.curEditFilter?.run {
                    startTime = leftTime
                    endTime = rightTime
                }
                val activity = context
                if (activity is StickerEditListener) {
                    activity.clearStickers()
                }
            }
        })
        // Posted so the trim view has its width and height before loadThumbnails reads them.
        view_sticker_time_clip?.post {
            val activity = context
            if (activity is MediaEditorHost) {
                mediaStartTimeUs = activity.getStartTime()
                endTimeUs = activity.getDuration()
            }
            // With a host end time, the duration is the span in milliseconds; a start of 2000000
            // µs and an end of 12000000 µs give 10000.
            mediaDuration = if (endTimeUs == Long.MIN_VALUE) {
                mediaDuration - mediaStartTimeUs / 1000f
            } else {
                ((endTimeUs - mediaStartTimeUs) / 1000f)
            }.toLong()

            view_sticker_time_clip.mediaDuration = mediaDuration
            view_sticker_time_clip.mediaStartTimeUs = mediaStartTimeUs


            viewModel?.stickersLiveData?.observe(this, Observer {
                adapter.setList(it)
            })

            viewModel?.selectedStickerLiveData?.observe(this, Observer {
                // The index comes from the filters' selected flags, not from the emitted value, so
                // emitting null is enough to trigger a resync.
                val selIndex = adapter.data.indexOfFirst { wrapper ->
                    wrapper.filter.selected
                }
                val curStickerTimeWrapper = adapter.data.getOrNull(selIndex)

                (curStickerTimeWrapper as? BeanStickerTimeWrapper)?.let { wrapper ->
                    view_sticker_time_clip.curEditFilter = wrapper.filter
                }
                // When nothing is selected, getOrNull gave null above, so curEditFilter keeps its
                // earlier filter.
                if (selIndex == -1 || selIndex >= adapter.data.size) {
                    return@Observer
                }
                adapter.selPosition = selIndex
                view_sticker_time_clip.selPosition = selIndex
                // Only non-null emissions scroll, so taps inside the list, which emit null, leave
                // the scroll alone.
                if (it != null) {
                    rv_sticker_time_list.post {
                        rv_sticker_time_list?.smoothScrollToPosition(selIndex)
                    }
                }
            })

            launchThumbnailLoad(mediaStartTimeUs, endTimeUs)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onClick(v: View) {

    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Tapping the selected item again does nothing, and nothing is emitted.
        val lastSelPosition = this.adapter.selPosition
        if (lastSelPosition == position) {
            return
        }
        val lastStickTimeWrapper = adapter.getItemOrNull(lastSelPosition)
        (lastStickTimeWrapper as? BeanStickerTimeWrapper)?.filter?.selected = false

        val curStickTimeWrapper = adapter.getItem(position)
        (curStickTimeWrapper as? BeanStickerTimeWrapper)?.filter?.selected = true

        // Emitting null runs the selection observer, which reads the flags just set.
        viewModel?.selectedStickerLiveData?.setValue(null)
    }

    // Restores the saved time range of every sticker
    override fun applyPending() {
        adapter.data.forEach {
            it.filter.startTime = it.filter.originStartTime
            it.filter.endTime = it.filter.originEndTime
        }
        // Both exits post the same hide event and differ only in the direction of the copy.
        eventModel?.postEvent(null, "event_sticker_time_frag_hide")
    }

    // Saves the edited time range of every sticker
    override fun commitPending() {
        adapter.data.forEach {
            it.filter.originStartTime = it.filter.startTime
            it.filter.originEndTime = it.filter.endTime
        }
        eventModel?.postEvent(null, "event_sticker_time_frag_hide")
    }

    /** Holds the fragment for the list scroll of StickerTimeScrollRunnable. */
    class TimeListener {
        class ScrollState(@JvmField val fragment: FragStickerTime?)
    }

    /**
     * Searches the current root view, and returns null before the view exists or after it is
     * destroyed.
     */
    fun findCachedView(id: Int): View? = view?.findViewById(id)

    fun launchThumbnailLoad(start: Long, end: Long) {
        // Does nothing when no uri argument was passed. The job runs in the fragment's
        // lifecycleScope and is cancelled with it.
        uri?.let { _uri ->
            lifecycleScope.launch {
                loadThumbnails(_uri, start, end)
            }
        }
    }
}
