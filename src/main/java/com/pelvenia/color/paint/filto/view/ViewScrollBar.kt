package com.pelvenia.color.paint.filto.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelvenia.color.paint.filto.bean.MediaSource
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Fast-scroll bar beside the media grid. While the list scrolls, the date label (month of the first
 * visible item) shows and follows the scroll position; dragging the label scrolls the list. The
 * label hides again 1 s after the list stops.
 */
class ViewScrollBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    ConstraintLayout(context, attrs, defStyle) {

    var dateView: TextView? = null
    var dateGroup: Group? = null
    var recyclerView: RecyclerView? = null
    var scrollListener: ListViewScrollListener? = null

    private var dragging = false
    private val hideRunnable = Runnable { dateGroup?.visibility = GONE }

    /** Places the date label at [fraction] (0 top, 1 bottom) of the bar's height. */
    fun setThumbPosition(fraction: Float) {
        val label = dateView ?: return
        label.translationY = fraction.coerceIn(0f, 1f) * (height - label.height)
    }

    fun showDate() {
        removeCallbacks(hideRunnable)
        dateGroup?.visibility = VISIBLE
    }

    fun hideDateLater() {
        removeCallbacks(hideRunnable)
        if (!dragging) postDelayed(hideRunnable, 1000L)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val list = recyclerView ?: return false
        val label = dateView ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Only a touch on the visible label starts a drag; other touches go to the list.
                val top = label.top + label.translationY
                if (label.visibility != VISIBLE || event.y < top || event.y > top + label.height) return false
                dragging = true
                showDate()
            }
            MotionEvent.ACTION_MOVE -> {
                val fraction = ((event.y - label.height / 2f) / (height - label.height)).coerceIn(0f, 1f)
                val count = list.adapter?.itemCount ?: 0
                if (count > 0) {
                    (list.layoutManager as? LinearLayoutManager)
                        ?.scrollToPositionWithOffset((fraction * (count - 1)).toInt(), 0)
                }
                setThumbPosition(fraction)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                hideDateLater()
            }
        }
        return true
    }

    /** Follows the list: moves the label with the scroll offset and shows the month of the first visible item. */
    class ListViewScrollListener(val context: Context, private val bar: ViewScrollBar, private val dateView: TextView?) :
        RecyclerView.OnScrollListener() {
        private val dateFormat = SimpleDateFormat("yyyy-MM", Locale.ENGLISH)

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) bar.hideDateLater() else bar.showDate()
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent()
            if (range <= 0) return
            bar.setThumbPosition(recyclerView.computeVerticalScrollOffset().toFloat() / range)
            val first = (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: return
            val item = (recyclerView.adapter as? BaseQuickAdapter<*, *>)?.getItemOrNull(first) as? MediaSource ?: return
            dateView?.text = dateFormat.format(Date(item.dateModify))
        }
    }
}
