/*
 * Draws a white, shadowed frame and four corner icons around the selected sticker, and turns
 * touches into delete, copy, time, drag, scale and rotate actions on the AnimatedStickerFilter
 * objects in filterList. onDraw maps each shown, selected sticker's padded content rect through
 * its transformMatrix and writes the icon hit rects onto the filter, and the next ACTION_DOWN
 * tests those rects, so icons respond only once a draw has placed them. Changes the video must
 * show are queued to VideoView as tasks or followed by requestRender. The Context, as listener,
 * hears about selection, removal and time edits, while frameTimeUs and mediaIsVideo decide which
 * stickers count as shown.
 */
package com.pelvenia.color.paint.filto.view

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View

import androidx.annotation.WorkerThread
import androidx.lifecycle.lifecycleScope

import app.gl.filter.AnimatedStickerFilter
import app.gpu.overlay.EffectFilter
import app.editor.listener.StickerEditListener
import app.media.edit.listener.addStickerTask
import app.video.effect.MoveStickerToEndTask
import app.video.effect.RemoveStickerTask
import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit
import com.pelvenia.color.paint.filto.bean.BeanStickerTimeWrapper
import com.pelvenia.color.paint.filto.media.VideoView

import com.video.editor.filto.R

import java.util.LinkedList
import kotlinx.coroutines.launch

import kotlin.math.atan2
import kotlin.math.hypot

class ViewStickerBorderBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * Decoded on first use; each bitmap's pixel size becomes its icon's hit rect in onDraw, and
     * all four are recycled in onDetachedFromWindow.
     */
    private val bitmapCopy by lazy { BitmapFactory.decodeResource(resources, R.drawable.filto160_2) }
    private val bitmapDel by lazy { BitmapFactory.decodeResource(resources, R.drawable.filto160_4) }
    private val bitmapScale by lazy { BitmapFactory.decodeResource(resources, R.drawable.filto160_5) }
    private val bitmapTime by lazy { BitmapFactory.decodeResource(resources, R.drawable.filto160_3) }

    private val paintBox by lazy {
        Paint().apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            setShadowLayer(15f, 0f, 0f, Color.parseColor("#99888888"))
            isAntiAlias = true
            isDither = true
            strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics)
        }
    }

    private val paintIcon by lazy {
        Paint().apply {
            isFilterBitmap = true
            isFilterBitmap = true
        }
    }

    /**
     * Shared scratch rect: every inflateBorder call overwrites it, so a caller must use the result
     * before calling again.
     */
    val borderRect = RectF()
    /**
     * Padding added on every side of a sticker's content rect, in pixels; at density 3 it is 30,
     * so a 100x50 rect becomes 160x110.
     */
    val borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics)

    /**
     * While dragging, this holds the last finger position; while scaling, it holds the sticker's
     * centre in view space, which touchDistance measures from.
     */
    val touchPoint = PointF()
    /**
     * When false, time ranges are ignored and the time icon is neither drawn nor hit-tested.
     */
    var mediaIsVideo = true
    /**
     * When true, onDraw draws the frame but no icons and stops refreshing the icon rects, so
     * touches test the rects from the last icon draw.
     */
    var stickerTimeMode = false

    // An end time of Long.MIN_VALUE means the filter has no end
    fun isInTimeRange(blendFilter: EffectFilter) =
        frameTimeUs >= blendFilter.startTime && (frameTimeUs <= blendFilter.endTime || blendFilter.endTime == Long.MIN_VALUE)

    /**
     * The result is in sticker space, before the transform: with a width of 30, (0,0,100,50)
     * becomes (-30,-30,130,80).
     */
    fun inflateBorder(rect: RectF): RectF {
        borderRect.set(rect)
        borderRect.left -= borderWidth
        borderRect.right += borderWidth
        borderRect.top -= borderWidth
        borderRect.bottom += borderWidth
        return borderRect
    }

    /**
     * Only pointer 0 is read, so extra fingers never affect scaling.
     */
    fun touchDistance(event: MotionEvent): Float {
        return hypot(event.getX(0) - touchPoint.x, event.getY(0) - touchPoint.y).toFloat()
    }

    /**
     * All four edges are inclusive.
     */
    fun isPointInRect(x: Float, y: Float, rect: RectF): Boolean {
        return x.toDouble() >= rect.left && x.toDouble() <= rect.right && y.toDouble() >= rect.top && y.toDouble() <= rect.bottom
    }

    /**
     * The end of the list counts as the top: select moves a sticker there, and hit tests use
     * lastOrNull to find the topmost one.
     */
    val filterList = LinkedList<AnimatedStickerFilter>()
    /**
     * The pivot is mapped through transformMatrix to get the centre in view coordinates; with the
     * centre at (100,100) and the finger at (100,200), atan2(100,0) gives 90, since view y grows
     * downward.
     */
    fun touchAngle(filter: AnimatedStickerFilter, event: MotionEvent): Float {
        val r = inflateBorder(filter.contentRect)

        val centre = floatArrayOf(filter.pivot.x, filter.pivot.y).also { filter.transformMatrix.mapPoints(it) }
        val x = centre[0]
        val y = centre[1]

        // Degrees from -180 to 180, measured from the mapped centre to the first pointer.
        val deg = Math.toDegrees(atan2((event.getY(0) - y).toDouble(), (event.getX(0) - x).toDouble()))
        return deg.toFloat()
    }

    /** The timing list's entry of [sticker]: its blend filter (the one VideoView draws) and thumbnail. */
    fun wrapperOf(sticker: AnimatedStickerFilter) = BeanStickerTimeWrapper(sticker.attachedFilter, sticker.endSelector)

    /**
     * Looked up through the parent on every access, so this view must sit beside the vv_media view
     * inside a parent View.
     */
    private val videoView get() = (parent as View).findViewById<VideoView>(R.id.vv_media)

    /** Selects [sticker] (null: none), brings it to the top and tells the timing list. */
    fun select(sticker: AnimatedStickerFilter?) {
        // Each sticker's flag is mirrored into its attached blend filter, and passing null clears
        // every sticker.
        filterList.forEach { it.selected = it == sticker; it.attachedFilter.selected = it.selected }
        if (sticker != null) {
            // Remove-then-add moves the sticker to the top here, and the queued task applies the
            // same reorder inside VideoView.
            filterList.remove(sticker)
            filterList.add(sticker)
            videoView.queueRunnable(MoveStickerToEndTask(videoView, sticker))
            (context as StickerEditListener).onStickerStart(wrapperOf(sticker))
        }
        invalidate()
    }

    /** Whether the view point ([x], [y]) lies in the sticker's box, mapped back into sticker space. */
    private fun isPointInSticker(sticker: AnimatedStickerFilter, x: Float, y: Float): Boolean {
        val point = floatArrayOf(x, y)
        // If the matrix cannot be inverted, invert leaves the new Matrix as identity, so the point
        // is tested unmapped.
        Matrix().also { sticker.transformMatrix.invert(it) }.mapPoints(point)
        return isPointInRect(point[0], point[1], inflateBorder(sticker.contentRect))
    }

    /** Whether [sticker] is drawn now, as onDraw decides: on video only inside its time range. */
    private fun isShown(sticker: AnimatedStickerFilter) = sticker.available && (!mediaIsVideo || isInTimeRange(sticker.attachedFilter))

    /**
     * Gesture state kept from ACTION_DOWN to the following ACTION_MOVE events.
     */
    private var touched: AnimatedStickerFilter? = null
    private var scaling = false
    private var lastDistance = 0f
    private var lastAngle = 0f

    /**
     * On the selected sticker's icons: delete, copy, time (video only, as drawn) and scale (drag to
     * scale and turn it about its centre). Elsewhere a touch selects the top shown sticker under it
     * and drags it; a touch on no sticker clears the selection and is not taken.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false while editing is off lets the whole gesture pass to other views.
        if (!videoView.stickerCanEdit) return false
        val listener = context as StickerEditListener
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Icons are tested only on the topmost selected, shown sticker, in this order:
                // delete, copy, time, then scale, so where icons overlap the earlier branch wins.
                val current = filterList.lastOrNull { it.selected && isShown(it) }
                touched = null
                scaling = false
                if (current != null && isPointInRect(event.x, event.y, current.rectDel)) {
                    filterList.remove(current)
                    // Marked unavailable as well as removed, so isShown and onDraw skip it even
                    // where a reference survives.
                    current.available = false
                    videoView.queueRunnable(RemoveStickerTask(videoView, current))
                    listener.onStickerEnd(wrapperOf(current))
                } else if (current != null && isPointInRect(event.x, event.y, current.rectCopy)) {
                    (context as ActivityMediaEdit).run { lifecycleScope.launch { addStickerTask(current.content!!) } }
                } else if (current != null && mediaIsVideo && isPointInRect(event.x, event.y, current.rectTime)) {
                    listener.onStickerHide(wrapperOf(current))
                } else if (current != null && isPointInRect(event.x, event.y, current.rectScale)) {
                    // Scaling starts from the bottom-right icon, with the distance and angle
                    // measured relative to the sticker's mapped centre.
                    touched = current
                    scaling = true
                    // Distance and angle are measured from the sticker's centre.
                    val centre = floatArrayOf(current.pivot.x, current.pivot.y).also { current.transformMatrix.mapPoints(it) }
                    touchPoint.set(centre[0], centre[1])
                    lastDistance = touchDistance(event)
                    lastAngle = touchAngle(current, event)
                } else {
                    // Falls through to the topmost shown sticker whose padded box contains the
                    // point; if there is none, select(null) clears the selection.
                    touched = filterList.lastOrNull { isShown(it) && isPointInSticker(it, event.x, event.y) }
                    touchPoint.set(event.x, event.y)
                    select(touched)
                    // On a miss this returns false, so no further events of this gesture reach
                    // this view.
                    return touched != null
                }
                invalidate()
            }
            MotionEvent.ACTION_MOVE -> {
                // With nothing touched, the move is consumed but changes nothing.
                val sticker = touched ?: return true
                if (scaling) {
                    val distance = touchDistance(event)
                    // The ratio of the new distance to the previous one scales both axes equally:
                    // 100 to 120 gives 1.2.
                    sticker.scaleBy(distance / lastDistance, distance / lastDistance)
                    lastDistance = distance
                    val angle = touchAngle(sticker, event)
                    // The angle difference is passed as the turn: the finger going from 90 to 100
                    // degrees gives rotateBy(-10).
                    sticker.rotateBy(lastAngle - angle)
                    lastAngle = angle
                } else {
                    // Moves by the change since the last event, then resets the base point so
                    // deltas do not add up.
                    sticker.translateBy(event.x - touchPoint.x, event.y - touchPoint.y)
                    touchPoint.set(event.x, event.y)
                }
                // requestRender redraws the sticker on the video, and invalidate moves the frame
                // and icons to match.
                videoView.requestRender()
                invalidate()
            }
            // Only the drag ends here; the sticker stays selected.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> touched = null
        }
        return true
    }

    /**
     * Removes stickers that are no longer valid
     */
    @WorkerThread
    fun removeInvalidFilters() {
        // Pruning runs later on the UI thread, so filterList still holds stale stickers until this
        // runnable runs.
        post {
        val iterator = filterList.iterator()
        while (iterator.hasNext()) {
            val v = iterator.next()
            if (!v.available) {
                iterator.remove()
            }
        }

        // The pruning is posted to the UI thread, where draw and touch handling also run.
        invalidate()
        }

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Reading the lazy values here decodes any bitmap not used yet, only so it can be
        // recycled.
        val bitmaps = arrayOf(
            bitmapScale,
            bitmapCopy,
            bitmapDel,
            bitmapTime
        )

        for (b in bitmaps) {
            if (!b.isRecycled) {
                b.recycle()
            }
        }
    }

    /**
     * Compared with each blend filter's start and end times; every change redraws, so the frame
     * follows playback.
     */
    var frameTimeUs = 0L
        set(value) {
            field = value
            invalidate()
        }
    /**
     * Scratch array reused by every draw to read the nine matrix values.
     */
    val matrixValues = FloatArray(9)
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        filterList.forEach { filter ->
            if (filter.available && filter.selected) {
                if (!mediaIsVideo || isInTimeRange(filter.attachedFilter)) {
                    val rect = inflateBorder(filter.contentRect)

                    // Concatenating the sticker's matrix makes the frame rotate and scale with the
                    // sticker, and its stroke width scales with it.
                    canvas.save()
                    canvas.concat(filter.transformMatrix)
                    canvas.drawRect(rect, paintBox)
                    canvas.restore()

                    if (!stickerTimeMode && filter.selected) {
                        val mv = matrixValues
                        // Each corner is mapped by hand as x' = v0*x + v1*y + v2 and y' = v3*x +
                        // v4*y + v5, ignoring the perspective row; with a pure translation of
                        // (50,20), the corner (-30,-30) lands at (20,-10).
                        filter.transformMatrix.getValues(mv)
                        val
                                // The corners are top-left for delete, bottom-left for copy,
                                // top-right for time and bottom-right for scale, in sticker space,
                                // so rotation moves them on screen.
                                x0 = rect.left * mv[0] + rect.top * mv[1] + mv[2]
                        val y0 = rect.left * mv[3] + rect.top * mv[4] + mv[5]

                        val
                                x1 = rect.left * mv[0] + rect.bottom * mv[1] + mv[2]
                        val y1 = rect.left * mv[3] + rect.bottom * mv[4] + mv[5]

                        val
                                x2 = rect.right * mv[0] + rect.top * mv[1] + mv[2]
                        val y2 = rect.right * mv[3] + rect.top * mv[4] + mv[5]

                        val
                                x3 = rect.right * mv[0] + rect.bottom * mv[1] + mv[2]
                        val y3 = rect.right * mv[3] + rect.bottom * mv[4] + mv[5]


                        // Each icon rect is the bitmap's size centred on its corner and is stored
                        // on the filter for onTouchEvent.
                        filter.rectDel.apply {
                            left = x0 - bitmapDel.width / 2f
                            right = x0 + bitmapDel.width / 2f
                            top = y0 - bitmapDel.height / 2f
                            bottom = y0 + bitmapDel.height / 2f
                        }

                        filter.rectTime.apply {
                            left = x2 - bitmapTime.width / 2f
                            right = x2 + bitmapTime.width / 2f
                            top = y2 - bitmapTime.height / 2
                            bottom = y2 + bitmapTime.height / 2
                        }
                        filter.rectCopy.apply {
                            left = x1 - bitmapCopy.width / 2f
                            right = x1 + bitmapCopy.width / 2f
                            top = y1 - bitmapCopy.height / 2f
                            bottom = y1 + bitmapCopy.height / 2f
                        }
                        filter.rectScale.apply {
                            left = x3 - bitmapScale.width / 2f
                            right = x3 + bitmapScale.width / 2f
                            top = y3 - bitmapScale.height / 2f
                            bottom = y3 + bitmapScale.height / 2f
                        }


                        canvas.drawBitmap(bitmapCopy, null, filter.rectCopy, paintIcon)
                        canvas.drawBitmap(bitmapDel, null, filter.rectDel, paintIcon)
                        canvas.drawBitmap(bitmapScale, null, filter.rectScale, paintIcon)
                        // The time icon appears only on video, matching the mediaIsVideo check in
                        // the touch branch.
                        if (mediaIsVideo) {
                            canvas.drawBitmap(bitmapTime, null, filter.rectTime, paintIcon)
                        }
                    }
                }
            }
        }
    }
}
