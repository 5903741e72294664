/*
 * A horizontal strip that drifts to the right by itself, showing four image-and-caption cards
 * repeated without end. Each scroll step moves 20 pixels over 500 ms with linear easing. The
 * scroll listener starts the next step each time the list goes idle, so steps chain into a steady
 * drift while stopped is false. A touch cancels queued handler messages and the running step. The
 * user's own drag then runs, and the next idle state restarts the drift.
 */
package com.pelvenia.color.paint.filto.view

import android.content.Context
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.video.editor.filto.R

/**
 * 自动滚动  Recyclerview
 */
class  AutoScrollRecyclerView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Runs on the main looper. Message code 100 performs the same 20-pixel step as the idle
     * listener, and other codes are ignored.
     */
    val scrollHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                100 -> {
                    smoothScrollBy(20, 0, LinearInterpolator(), 500)
                }
            }
        }
    }

    /**
     * Checked only when the list goes idle. Setting it true lets the current step finish but
     * blocks the next one, and setting it back to false does not restart motion by itself.
     */
    var stopped = false

    /**
     * Parallel lists filled in init, where index i of one pairs with index i of the other, so both
     * must keep the same length.
     */
    val imageList: ArrayList<Int> = ArrayList(6)
    val textList: ArrayList<String> = ArrayList(6)

    /**
     * Seven dp converted with the system display metrics, e.g. 7 px at density 1.0 or 21 px at
     * density 3.0.
     */
    val imageRoundCornerRadius: Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7f, Resources.getSystem().displayMetrics).toInt()

    init {
        imageList.add(R.drawable.filto_android100_65)
        imageList.add(R.drawable.filto_android100_66)
        imageList.add(R.drawable.filto_android100_68)
        imageList.add(R.drawable.filto130_10)
        textList.add(context.getString(R.string.sub_tv_1))
        textList.add(context.getString(R.string.sub_tv_2))
        textList.add(context.getString(R.string.sub_tv_4))
        textList.add(context.getString(R.string.sub_tv_7))
        adapter = AdapterAutoScroll()
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == SCROLL_STATE_IDLE && !stopped) {
                    smoothScrollBy(20, 0, LinearInterpolator(), 500)
                }
            }
        })
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Masking strips the pointer index, so a second finger going down also cancels scrolling.
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                scrollHandler.removeCallbacksAndMessages(null)
                stopScroll()
            }
        }
        return super.onTouchEvent(event)
    }

    fun setStop(stop: Boolean) {
        stopped = stop
    }

    inner class AdapterAutoScroll : Adapter<ViewHolderAutoScroll>() {
        /**
         * Reports Integer.MAX_VALUE items so the user practically never reaches an end.
         */
        override fun getItemCount(): Int = Integer.MAX_VALUE

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderAutoScroll {
            return ViewHolderAutoScroll(LayoutInflater.from(parent.context).inflate(R.layout.adapter_autoscroll, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolderAutoScroll, position: Int) {
            // Wraps the position onto the four entries, e.g. position 9 gives 9 % 4 = 1, the
            // second card.
            val normalPosition: Int = position % imageList.size
            holder.titleView.text = textList[normalPosition]

            val imageUrl: Int = imageList[normalPosition]
            Glide.with(context)
                .asDrawable()
                .load(imageUrl)
                .transform(RoundedCorners(imageRoundCornerRadius))
                .into(holder.imageView)
        }
    }

    inner class ViewHolderAutoScroll(itemView: View) : ViewHolder(itemView) {

        val titleView: TextView = itemView.findViewById(R.id.tv_sub_auto_scroll)
        val imageView: ImageView = itemView.findViewById(R.id.iv_sub_auto_scroll)

    }
}
