/*
 * Renders a horizontal strip of thumbnails with a draggable trim window over it, and reports the
 * chosen time range to a listener. Setting curEditFilter turns the filter's start and end times
 * into pixel offsets from each edge. Touch events move those offsets, either one handle or both
 * together. onDraw places the handle rectangles from the offsets and converts their positions back
 * to duration units, notifying ClipTouchListener only when the values differ from the last draw.
 * Releasing the gesture reports the last drawn range, snapped to the ends.
 */
package com.pelvenia.color.paint.filto.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import app.analytics2.AndroidUtils
import app.gpu.overlay.EffectFilter
import com.video.editor.filto.R
import kotlin.properties.Delegates

/**
 * Draws the trim strip and turns touches on its handles into start and end positions in
 * media-duration units.
 */
class ViewStickerTimeTrim @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {


    /**
     * One of TOUCH_IDLE, TOUCH_DOWN or TOUCH_MOVE; a release reports onTrimFinished only in
     * TOUCH_MOVE, which is set as soon as a drag target is chosen, even if the finger never moves.
     */
    private var touchState = TOUCH_IDLE
    /**
     * Set by any accepted move, and cleared on release or when no target is chosen; while true,
     * each touch event redraws the view and calls onTrimDragged.
     */
    private var trimChanged = false
    private var dragTarget = DRAG_NONE

    /**
     * Fixed pixel margin, not scaled by density, that widens each handle's hit area by 70 px to
     * the left and right.
     */
    private val touchSlop = 70f

    /**
     * Horizontal pixel step between successive thumbnails; thumbnail i is drawn at the left handle
     * width plus i times this value.
     */
    var thumbSpacing = 0f

    /**
     * The view recycles these bitmaps when it is detached, so callers must not draw them after
     * that.
     */
    var thumbnails: ArrayList<Bitmap?>? = null

    var mediaDuration = 0L

    var mediaStartTimeUs = 0L

    /**
     * Updated after every ACTION_MOVE, so deltas are measured from the previous event rather than
     * from the initial press.
     */
    private var touchDownX = 0f
    private var touchDownY = 0f

    /**
     * Uses the current width, so if it is set before layout, when width is 0, both offsets come
     * out 0. Example: mediaDuration 10000, width 1000 and startTime - mediaStartTimeUs = 2,000,000
     * give leftOffset 2000/10000*1000 = 200; endTime - mediaStartTimeUs = 8,000,000 gives
     * rightOffset (10000-8000)/10000*1000 = 200. An endTime of Long.MIN_VALUE keeps the right
     * handle at the edge.
     */
    var curEditFilter: EffectFilter? = null
        set(o) {
            field = o
            if (o != null) {
                var preOffset = o.startTime - mediaStartTimeUs
                if (preOffset < 0) preOffset = 0
                var postOffset = o.endTime
                leftOffset = (preOffset / 1000f / mediaDuration) * width
                rightOffset =
                    if (postOffset == Long.MIN_VALUE) 0.0f else ((mediaDuration - (postOffset - mediaStartTimeUs) / 1000f) / mediaDuration) * width
                if (rightOffset < 0) rightOffset = 0.0f
            }
        }


    /**
     * Pixel distance of the left handle from the view's left edge; the right handle is measured
     * inward from the right edge.
     */
    private var leftOffset = 0f
    private var rightOffset = 0f

    /**
     * Keyed by selPosition % 6; key 0 starts out holding null so that the first lookup decodes the
     * resource.
     */
    private var borderLeftBitmapCache =
        HashMap<Int, Bitmap?>().apply { put(0, null) }

    private var borderRightBitmapCache =
        HashMap<Int, Bitmap?>().apply { put(0, null) }


    /**
     * Picks one of six left and right handle bitmap pairs and one of six outline colours from
     * newValue % 6, decoding each bitmap only once and caching it. A negative value gives a
     * negative remainder, so it falls to the else branches and the colour becomes white; the
     * initial -1 never runs this block because the observer only reacts to changes.
     */
    var selPosition: Int by Delegates.observable(-1) { property, oldValue, newValue ->
        if (oldValue != newValue) {

            var tmp = borderLeftBitmapCache[newValue % 6] ?: let {
                val res = context.resources
                val restmp = when (newValue % 6) {
                    0 -> R.drawable.filto_android170_35
                    1 -> R.drawable.filto_android170_31
                    2 -> R.drawable.filto_android170_39
                    3 -> R.drawable.filto_android170_37
                    4 -> R.drawable.filto_android170_41
                    else -> R.drawable.filto_android170_33
                }
                val resbitmap = BitmapFactory.decodeResource(res, restmp)
                borderLeftBitmapCache.put(newValue % 6, resbitmap)
                resbitmap
            }
            val tmpRight = borderRightBitmapCache[newValue % 6] ?: let {
                val res = context.resources
                val restmp = when (newValue % 6) {
                    0 -> R.drawable.filto_android170_36
                    1 -> R.drawable.filto_android170_32
                    2 -> R.drawable.filto_android170_40
                    3 -> R.drawable.filto_android170_38
                    4 -> R.drawable.filto_android170_42
                    else -> R.drawable.filto_android170_34
                }
                val resbitmap = BitmapFactory.decodeResource(res, restmp)
                borderRightBitmapCache.put(newValue % 6, resbitmap)
                resbitmap
            }

            var color = when {
                newValue % 6 == 0 -> Color.parseColor("#FF4790FF")
                newValue % 6 == 1 -> Color.parseColor("#FFA64DFF")
                newValue % 6 == 2 -> Color.parseColor("#FFF4AA3C")
                newValue % 6 == 3 -> Color.parseColor("#FF6556FF")
                newValue % 6 == 4 -> Color.parseColor("#FF38BFB7")
                newValue % 6 == 5 -> Color.parseColor("#FFE774E8")
                else -> Color.WHITE
            }
            // The colour is applied even when a decode fails; the bitmaps and the redraw below are
            // skipped in that case.
            whitePaint.color = color

            if (tmp != null && tmpRight != null) {
                borderLeftBitmap = tmp
                borderRightBitmap = tmpRight
                invalidate()
            }

        }
    }

    var borderLeftBitmap: Bitmap
    private var borderRightBitmap: Bitmap

    private var cornerRadius = 0f

    init {
        borderLeftBitmap =
            BitmapFactory.decodeResource(context.resources, R.drawable.filto_android170_35)
        borderRightBitmap =
            BitmapFactory.decodeResource(context.resources, R.drawable.filto_android170_36)



        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics
        )
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics
        )
        // All corner rounding uses 4 dp converted with the system display metrics.
        cornerRadius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics
        )


    }

    private val selectedRect = RectF()
    private val leftHandleRect = RectF()
    private val rightHandleRect = RectF()

    private val clipPath = Path()

    private var lastStartFraction = -1.0f
    private var lastEndFraction = -1.0f

    /**
     * Each frame is laid out from the current offsets. The thumbnails are clipped to a rounded
     * rectangle, and the rest is drawn only while curEditFilter is set.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        leftHandleRect.set(
            leftOffset,
            0f,
            borderLeftBitmap.width.toFloat() + leftOffset,
            height.toFloat()
        )
        rightHandleRect.set(
            width.toFloat() - rightOffset - borderRightBitmap.width,
            0f,
            width.toFloat() - rightOffset,
            height.toFloat()
        )
        canvas.save()
        // The clip path is built only on the first draw, so it follows the width and left bitmap
        // width at that time; both ends are inset by the left bitmap's width.
        if (clipPath.isEmpty) {
            clipPath.addRoundRect(
                borderLeftBitmap.width.toFloat(),
                0f,
                width.toFloat() - borderLeftBitmap.width,
                height.toFloat(),
                cornerRadius,
                cornerRadius,
                Path.Direction.CCW
            )
        }
        canvas.clipPath(clipPath)
        thumbnails?.let { bms ->
            for (index in bms.indices) {
                val bitmap = bms[index]
                // Null entries and bitmaps already recycled are skipped, which leaves gaps rather
                // than shifting the later thumbnails.
                if (bitmap != null && !bitmap.isRecycled) {
                    canvas.drawBitmap(
                        bitmap,
                        borderLeftBitmap.width.toFloat() + index * thumbSpacing,
                        0f,
                        bitmapPaint
                    )
                }
            }
        }
        canvas.restore()

        if (curEditFilter != null) {
            canvas.drawRoundRect(
                leftHandleRect.width(),
                0f,
                leftHandleRect.left + leftHandleRect.width() / 2,
                height.toFloat(),
                cornerRadius,
                cornerRadius,
                maskPaint
            )
            canvas.drawRoundRect(
                rightHandleRect.right - rightHandleRect.width(),
                0f,
                width.toFloat() - rightHandleRect.width(),
                height.toFloat(),
                cornerRadius,
                cornerRadius,
                maskPaint
            )
            // Inset vertically by half the stroke width so the outline stroke stays inside the
            // view's height.
            selectedRect.set(
                leftHandleRect.right,
                whitePaint.strokeWidth / 2,
                rightHandleRect.left,
                height - whitePaint.strokeWidth / 2
            )

            canvas.drawRect(
                selectedRect,
                whitePaint
            )

            canvas.drawBitmap(
                borderLeftBitmap,
                null,
                leftHandleRect,
                bitmapPaint
            )

            canvas.drawBitmap(
                borderRightBitmap,
                null,
                rightHandleRect,
                bitmapPaint
            )

            // Converts the left edge to duration units: with leftOffset 200, a captured width of
            // 1000 and mediaDuration 10000, this gives 2000.
            var startFraction =
                (leftHandleRect.left / mediaDurationLength.toFloat()) * mediaDuration

            // Uses the right handle's outer edge: with rightOffset 200 and width 1000 the edge is
            // at 800, which gives 8000.
            var endFraction =
                (rightHandleRect.right / mediaDurationLength.toFloat()) * mediaDuration
            // The listener hears only real changes, since redraws with identical positions return
            // here; the stored values are also what a release reports.
            if (lastStartFraction == startFraction && lastEndFraction == endFraction) return
            lastStartFraction = startFraction
            lastEndFraction = endFraction
            iOnClipViewTouchListener?.onTrimChanged(
                startFraction, endFraction, leftHandleRect.left, width - rightHandleRect.right
            )
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The left handle is tested first, so where the widened hit zones of both handles overlap,
        // the press goes to the left handle; the middle is chosen only inside the selection
        // outline.
        when (event.action and event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {

                touchState = TOUCH_DOWN
                touchDownX = event.x
                touchDownY = event.y
                when {
                    leftHandleRect.contains(
                        touchDownX - touchSlop,
                        touchDownY
                    ) or leftHandleRect.contains(
                        touchDownX + touchSlop,
                        touchDownY
                    ) or leftHandleRect.contains(
                        touchDownX, touchDownY
                    ) -> {
                        touchState = TOUCH_MOVE
                        dragTarget = DRAG_LEFT
                    }
                    rightHandleRect.contains(
                        touchDownX - touchSlop,
                        touchDownY
                    ) or rightHandleRect.contains(
                        touchDownX + touchSlop,
                        touchDownY
                    ) or rightHandleRect.contains(
                        touchDownX, touchDownY
                    ) -> {
                        touchState = TOUCH_MOVE
                        dragTarget = DRAG_RIGHT
                    }
                    selectedRect.contains(touchDownX, touchDownY) -> {
                        touchState = TOUCH_MOVE
                        dragTarget = DRAG_MIDDLE

                    }
                }

            }
            MotionEvent.ACTION_MOVE -> {
                // When nothing was hit on press, each move repeats the hit test at the last stored
                // position, so sliding onto a handle can still start a drag.
                if (dragTarget == DRAG_NONE) {
                    if (leftHandleRect.contains(
                            touchDownX - touchSlop,
                            touchDownY
                        ) or leftHandleRect.contains(
                            touchDownX + touchSlop,
                            touchDownY
                        ) or leftHandleRect.contains(
                            touchDownX, touchDownY
                        )
                    ) {
                        touchState = TOUCH_MOVE
                        dragTarget = DRAG_LEFT
                    } else if (rightHandleRect.contains(
                            touchDownX - touchSlop,
                            touchDownY
                        ) or rightHandleRect.contains(
                            touchDownX + touchSlop,
                            touchDownY
                        ) or rightHandleRect.contains(
                            touchDownX, touchDownY
                        )
                    ) {
                        touchState = TOUCH_MOVE
                        dragTarget = DRAG_RIGHT
                    } else if (selectedRect.contains(touchDownX, touchDownY)) {
                        touchState = TOUCH_MOVE
                        dragTarget = DRAG_MIDDLE
                    }
                }

                val touchX = event.x
                val deltaX = touchX - touchDownX

                when (dragTarget) {
                    DRAG_LEFT -> {
                        // Rejects a move that would pass the left edge or leave under 1000
                        // duration units before the right handle. Example: width 1000 and
                        // mediaDuration 10000 make 1000 units equal 100 px.
                        if (!(leftOffset + deltaX < 0 || (rightHandleRect.left - (leftOffset + deltaX)) / mediaDurationLength.toFloat() * mediaDuration < 1000)) {
                            leftOffset += deltaX
                            trimChanged = true
                        }
                    }
                    DRAG_RIGHT -> {
                        // Same rule for the right handle: the offset must stay non-negative, and
                        // the gap to the left handle's right edge must stay at least 1000 units.
                        if (!(rightOffset - deltaX < 0 || (width.toFloat() - (rightOffset - deltaX) - leftHandleRect.right) / mediaDurationLength.toFloat() * mediaDuration < 1000)) {
                            rightOffset -= deltaX
                            trimChanged = true
                        }
                    }
                    DRAG_MIDDLE -> {
                        // Moves both offsets by the same amount, so the window keeps its size; it
                        // stops when either offset would go negative.
                        if (!(leftOffset + deltaX < 0 || rightOffset - deltaX < 0)) {
                            rightOffset -= deltaX
                            leftOffset += deltaX
                            trimChanged = true
                        }
                    }
                    else -> {
                        trimChanged = false
                    }
                }

                touchDownX = touchX
            }
            // A second finger landing ends the gesture just like a release. The reported range is
            // the one from the last draw, not from a move that has not been drawn yet.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_POINTER_DOWN -> {
                if (touchState == TOUCH_MOVE) {
                    var startFraction = lastStartFraction

                    // A start at or below 5 units snaps to 0; an end at or above mediaDuration is
                    // clamped to it.
                    startFraction =
                        if (startFraction <= 5) 0F else startFraction.toFloat()

                    var endFraction = lastEndFraction
                    endFraction =
                        if (endFraction >= mediaDuration) mediaDuration.toFloat() else endFraction.toFloat()

                    iOnClipViewTouchListener?.onTrimFinished(startFraction, endFraction)
                }
                touchState = TOUCH_IDLE
                dragTarget = DRAG_NONE
                trimChanged = false
            }

        }


        if (trimChanged) {
            setClipPathWayRectLeft(-1f)
            iOnClipViewTouchListener?.onTrimDragged()

            invalidate()
        }

        return true
    }

    /**
     * Clamps the offset into 0..pathWayLength, the space between the two handles; -1 selects the
     * midpoint. It then requests a redraw.
     */
    private fun setClipPathWayRectLeft(clipOffset: Float) {
        var curClipOffset = clipOffset
        val pathWayLength = width.toFloat() - leftHandleRect.width() - rightHandleRect.width()

        if (clipOffset == -1f) {
            curClipOffset = pathWayLength / 2
        } else if (clipOffset < 0) {
            curClipOffset = 0f
        } else if (clipOffset > pathWayLength) {
            curClipOffset = pathWayLength
        }
        invalidate()
    }

    /**
     * Bitmap filtering smooths the handle bitmaps when they are scaled into their rectangles.
     */
    private val bitmapPaint by lazy { Paint().apply { style = Paint.Style.FILL;isFilterBitmap = true } }
    private val maskPaint by lazy {
        Paint().apply {
            // A translucent black fill used to dim the strips beside the handles.
            color = Color.parseColor("#8f000000")
            style = Paint.Style.FILL
            isDither = true
        }
    }
    /**
     * Captures the width on first use and keeps it, so later size changes do not change the
     * pixel-to-duration ratio.
     */
    private val mediaDurationLength by lazy { width }

    /**
     * Receives onTrimChanged from onDraw, onTrimDragged from each touch event that changed the
     * trim, and onTrimFinished at the end of a gesture.
     */
    var iOnClipViewTouchListener: ClipTouchListener? = null

    /**
     * Releases the bitmaps this view holds when it leaves the window; the view needs new bitmaps
     * before it draws again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        thumbnails?.let {
            for (bitmap in it) {
                if (bitmap != null && !bitmap.isRecycled) {
                    bitmap.recycle()
                }
            }
        }
        AndroidUtils.recycleBitmaps(borderLeftBitmap, borderRightBitmap)
    }

    /**
     * The colour is replaced whenever selPosition changes; the stroke is 1 dp wide.
     */
    private val whitePaint by lazy {
        Paint().apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1f, Resources.getSystem().displayMetrics
            )
        }
    }

    /**
     * Start and end values are in mediaDuration units, and the two offsets are pixel distances of
     * the handles from the left and right edges.
     */
    interface ClipTouchListener {
        fun onTrimChanged(
            relativeStartFraction: Float,
            relativeEndFractionFraction: Float,
            offset: Float,
            rightOffset: Float
        )

        /**
         * Called once per gesture that picked a target, with the snapped start and the clamped
         * end.
         */
        fun onTrimFinished(
            relativeStartFraction: Float,
            relativeEndFractionFraction: Float
        )

        /**
         * Called for each touch event that moved the trim, before the view is redrawn.
         */
        fun onTrimDragged()
    }

    companion object {

        private const val TOUCH_IDLE = 0
        private const val TOUCH_DOWN = 1
        private const val TOUCH_MOVE = 2

        /**
         * Which part a gesture drags: nothing, one handle, or the whole window.
         */
        private const val DRAG_NONE = 0
        private const val DRAG_LEFT = 1
        private const val DRAG_RIGHT = 2
        private const val DRAG_MIDDLE = 3
    }
}
