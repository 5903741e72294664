/*
 * Draws a video trim strip: a white band between two draggable handle bitmaps, preview thumbnails
 * clipped to a rounded area, dimming masks, and an optional white playback bar. Touch events move
 * the handles by changing leftOffset and rightOffset. onDraw turns those offsets into handle
 * rectangles and then into start and end times scaled by mediaDuration. When the range changes,
 * onDraw reports it through ClipViewListener.onRangeChanged. When a gesture ends, onRangeConfirmed
 * receives the values onDraw last computed, so they are only meaningful after at least one draw.
 * Bitmaps assigned to bitmaps are recycled when the view detaches.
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
import com.video.editor.filto.R
import app.analytics2.AndroidUtils

/**
 * description：视频剪辑的拖动界面，左右两端为拖动把手，中间为预览图片，拖动把手可调整剪辑范围
 */
class ViewMediaClip @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle) {
    private val whitePaint by lazy(ClipPaintFactory.whitePaintFactory)
    private val bitmapPaint by lazy(ClipPaintFactory.filterPaintFactory)
    private val maskPaint by lazy(ClipPaintFactory.maskPaintFactory)
    /**
     * Insets the thumbnails, clip path and masks from the top and bottom edges. Because the clip
     * path is built only once, changing this after the first draw does not move the clip.
     */
    var frameVerticalOffset = 2f // 让mediaBitmap的高度和左右两边的外边框有些偏差
    private val clipWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics) //白色进度条的宽度
    private val whiteBarRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics) //白色进度条圆角
    private val cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics) //预览区域及遮罩的圆角
    private var whiteBarRect: RectF = RectF()
    /**
     * The width of this bitmap is also used as the width of the right end in the clip path and in
     * middleWidth, so the geometry assumes both handles are equally wide.
     */
    var borderLeftBitmap: Bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.filto_android100_22)
    private var borderRightBitmap: Bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.filto_android100_9)
    private var middleRect: RectF = RectF()
    private var leftRect: RectF = RectF()
    private var rightRect: RectF = RectF()

    /**
     * 每张预览图片的间距
     */
    var bitmapSpacing: Float = 0f
    /**
     * Pixel distance the left handle sits inward from the view's left edge, where 0 means at the
     * edge. rightOffset is measured inward from the right edge. Touch handling rejects any move
     * that would make either one negative.
     */
    var leftOffset: Float = 0f
    var rightOffset: Float = 0f
    private var clipPath = Path()
    /**
     * Scales pixel positions into times. It is compared against 1000 as the one-second minimum
     * clip, so it must use the same unit as that threshold.
     */
    var mediaDuration: Long = 0
    /**
     * Drawn left to right at index * bitmapSpacing; null or recycled entries are skipped. The view
     * recycles every entry on detach, so the list must not be reused elsewhere afterwards.
     */
    var bitmaps: ArrayList<Bitmap?>? = null
    var iOnClipViewTouchListener: ClipViewListener? = null

    /**
     * A time value is converted to a pixel offset past the left handle's width. Example:
     * mediaDuration 10000, value 2500, width 500 and handles 20 px each gives 0.25 * 460 = 115.
     * The value -1 is kept as is and hides the bar.
     */
    var clipPathWayRectLeft: Float = 0f
        set(value) {
            if (value == -1f) {
                field = value
            } else {
                val percent = value / mediaDuration
                field = percent * (this.width - (this.leftRect.width() + this.rightRect.width()))
            }
            invalidate()
        }

    /**
     * -1 means not yet computed. The first onDraw seeds both values, so that first draw reports no
     * change.
     */
    private var lastStartValue = -1f
    private var lastEndValue = -1f

    /**
     * onRangeChanged comes from onDraw with the start and end times plus the pixel insets of each
     * handle; onRangeConfirmed comes at the end of a drag gesture; onDragMoved comes on every move
     * that shifted a handle.
     */
    interface ClipViewListener {
        fun onRangeChanged(startValue: Float, endValue: Float, startOffset: Float, endOffset: Float)
        fun onRangeConfirmed(startValue: Float, endValue: Float)
        fun onDragMoved()
    }

    /**
     * Decodes the handle bitmaps again if an earlier detach recycled them, so a view that is
     * re-added can still draw. Thumbnails are not restored and stay skipped until a new list is
     * assigned.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (this.borderLeftBitmap.isRecycled) {
            this.borderLeftBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.filto_android100_22)
        }
        if (this.borderRightBitmap.isRecycled) {
            this.borderRightBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.filto_android100_9)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        this.bitmaps?.forEach { bmp ->
            if (bmp != null && !bmp.isRecycled) {
                bmp.recycle()
            }
        }
        AndroidUtils.recycleBitmaps(this.borderLeftBitmap, borderRightBitmap)
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The left handle starts at leftOffset, is as wide as its bitmap, and spans the full
        // height; rightRect mirrors this from the right edge.
        leftRect.set(leftOffset, 0f, leftOffset + this.borderLeftBitmap.width, this.height - 0f)
        rightRect.set(this.width.toFloat() - rightOffset - borderRightBitmap.width, 0f, this.width.toFloat() - rightOffset, this.height - 0f)
        middleRect.set(leftRect.right, leftRect.top, rightRect.left, rightRect.bottom)
        canvas.drawRect(this.middleRect, this.whitePaint)
        canvas.save()

        // 预览图片只绘制在左右把手之间的圆角区域内
        if (this.clipPath.isEmpty) {
            this.clipPath.addRoundRect(this.borderLeftBitmap.width.toFloat(), frameVerticalOffset, this.width.toFloat() - this.borderLeftBitmap.width, this.height - frameVerticalOffset, this.cornerRadius, this.cornerRadius, Path.Direction.CCW)
        }

        canvas.clipPath(this.clipPath)
        this.bitmaps?.forEachIndexed { index, bitmap ->
            if (bitmap != null && !bitmap.isRecycled) {
                // Example: with spacing 40 and a 20 px handle, the thumbnail at index 3 is drawn
                // at x = 140.
                canvas.drawBitmap(bitmap, index * this.bitmapSpacing + this.borderLeftBitmap.width, frameVerticalOffset, this.bitmapPaint)
            }
        }

        canvas.restore()
        // 用半透明遮罩盖住把手外侧未选中的预览区域
        canvas.drawRoundRect(this.leftRect.width(), frameVerticalOffset, this.leftRect.width() / 2f + this.leftRect.left, this.height - frameVerticalOffset, this.cornerRadius, this.cornerRadius, this.maskPaint)
        canvas.drawRoundRect(this.rightRect.right - this.rightRect.width(), frameVerticalOffset, this.width - this.rightRect.width(), this.height - frameVerticalOffset, this.cornerRadius, this.cornerRadius, this.maskPaint)
        canvas.drawBitmap(borderLeftBitmap, null, this.leftRect, this.bitmapPaint)
        canvas.drawBitmap(borderRightBitmap, null, this.rightRect, this.bitmapPaint)

        // The bar is hidden while a drag is active, and also whenever clipPathWayRectLeft is -1,
        // which every accepted move sets.
        if (this.touchMode != ClipTouchMode.DRAG && this.clipPathWayRectLeft != -1f) {
            this.whiteBarRect.set(this.leftRect.width() + this.clipPathWayRectLeft, 0f, this.leftRect.width() + this.clipPathWayRectLeft + clipWidth, this.height.toFloat())
            canvas.drawRoundRect(this.whiteBarRect, this.whiteBarRadius, this.whiteBarRadius, this.whitePaint)
        }

        // middleWidth is the track length the handles can cover. Example: width 500 with 20 px
        // handles gives 460. With both offsets at 0, startOffset is 0 and endOffset is 480 - 20 =
        // 460, so the range runs from 0 to mediaDuration; a leftOffset of 115 gives a start of
        // 0.25 * mediaDuration.
        val middleWidth = this.width - this.borderLeftBitmap.width * 2
        val startOffset = this.leftRect.right - this.leftRect.width()
        val endOffset = this.rightRect.left - this.rightRect.width()
        if (this.lastStartValue == -1f) {
            this.lastStartValue = (startOffset / middleWidth) * mediaDuration
        }
        if (this.lastEndValue == -1f) {
            this.lastEndValue = (endOffset / middleWidth) * mediaDuration
        }
        val pathWayStart = (startOffset / middleWidth) * mediaDuration
        val pathWayEnd = (endOffset / middleWidth) * mediaDuration
        // The listener is called only when a value differs from the last one, so redraws without
        // handle movement do not notify it again.
        if (this.lastStartValue != pathWayStart || this.lastEndValue != pathWayEnd) {
            this.lastStartValue = pathWayStart
            this.lastEndValue = pathWayEnd
            this.iOnClipViewTouchListener?.onRangeChanged(pathWayStart, pathWayEnd, this.leftRect.left, this.width.toFloat() - this.rightRect.right)
        }
    }

    /**
     * Each factory is a lambda passed to lazy, so every paint is created on first use and then
     * reused.
     */
    private object ClipPaintFactory {
        val filterPaintFactory: () -> Paint = {
            Paint().apply {
                style = Paint.Style.FILL
                isFilterBitmap = true
            }
        }

        val maskPaintFactory: () -> Paint = {
            Paint().apply {
                color = Color.parseColor("#8f000000")
                style = Paint.Style.FILL
                isDither = true
            }
        }

        val whitePaintFactory: () -> Paint = {
            Paint().apply {
                color = Color.WHITE
                style = Paint.Style.FILL
            }
        }
    }

    /**
     * Set only by a MOVE that actually shifted an offset. Once set, it triggers onDragMoved and a
     * redraw.
     */
    private var isDragging = false
    /**
     * Records which part of the strip is grabbed; it is reset to NONE at the end of every gesture.
     */
    private var dragTarget = ClipTouchMode.NONE

    private var touchX = 0f
    private var touchY = 0f
    /**
     * A raw pixel tolerance, not dp: a touch up to 70 px on either side of a handle still grabs
     * it.
     */
    private var touchSlop = 70f
    private var touchMode = ClipTouchMode.NONE

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action and event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                this.touchMode = ClipTouchMode.SINGLE_TOUCH
                this.touchX = event.x
                this.touchY = event.y
                // The left handle is tested first, then the right handle, then the middle. If the
                // handles are within slop of each other, the left one wins. The middle needs an
                // exact hit, with no slop.
                if (this.leftRect.contains(this.touchX - this.touchSlop, this.touchY) or this.leftRect.contains(this.touchX + this.touchSlop, this.touchY) or this.leftRect.contains(this.touchX, this.touchY)) {
                    this.touchMode = ClipTouchMode.DRAG
                    this.dragTarget = ClipTouchMode.DRAG_LEFT
                } else if (this.rightRect.contains(touchX - touchSlop, touchY) or rightRect.contains(touchX + touchSlop, touchY) or rightRect.contains(touchX, touchY)) {
                    this.touchMode = ClipTouchMode.DRAG
                    this.dragTarget = ClipTouchMode.DRAG_RIGHT
                } else if (this.middleRect.contains(touchX, touchY)) {
                    this.touchMode = ClipTouchMode.DRAG
                    this.dragTarget = ClipTouchMode.DRAG_MIDDLE
                }
            }

            MotionEvent.ACTION_MOVE -> {
                // If DOWN grabbed nothing, each MOVE retries the hit test at the previous touch
                // point, so sliding a finger onto a handle starts a drag.
                if (this.dragTarget == ClipTouchMode.NONE) {
                    if (this.leftRect.contains(this.touchX - this.touchSlop, this.touchY) or this.leftRect.contains(this.touchX + this.touchSlop, this.touchY) or this.leftRect.contains(this.touchX, this.touchY)) {
                        this.touchMode = ClipTouchMode.DRAG
                        this.dragTarget = ClipTouchMode.DRAG_LEFT
                    } else if (this.rightRect.contains(touchX - touchSlop, touchY) or rightRect.contains(touchX + touchSlop, touchY) or rightRect.contains(touchX, touchY)) {
                        this.touchMode = ClipTouchMode.DRAG
                        this.dragTarget = ClipTouchMode.DRAG_RIGHT
                    } else if (this.middleRect.contains(touchX, touchY)) {
                        this.touchMode = ClipTouchMode.DRAG
                        this.dragTarget = ClipTouchMode.DRAG_MIDDLE
                    }
                }
                val ev = event.getX()
                // x is the delta since the last event. Because touchX is updated even when a step
                // is rejected, rejected movement is dropped rather than saved up.
                val x = ev - this.touchX
                when (this.dragTarget) {
                    // Example: width 500, 20 px handles, duration 10000 and right handle at 480.
                    // Moving leftOffset to 440 leaves a 20 px gap, which is about 435 in time,
                    // under 1000, so the step is ignored.
                    ClipTouchMode.DRAG_LEFT -> {
                        //对于左边界来说，不能小于最左边，同时剪切的时长不能小于1s
                        if (this.leftOffset + x < 0f || ((this.rightRect.left - (this.leftRect.width() + (this.leftOffset + x))) / (this.width - this.leftRect.width() * 2)) * mediaDuration < 1000f) {
                        } else {
                            this.isDragging = true
                            this.leftOffset += x
                        }
                    }

                    ClipTouchMode.DRAG_RIGHT -> {
                        //对于右边界来说，不能小于视图最右边，同时剪切的时长不能小于1s
                        if ((this.rightOffset - x < 0f) || (((this.width - (this.rightOffset - x) - borderRightBitmap.width - this.leftRect.right) / (this.width - this.rightRect.width() * 2)) * mediaDuration < 1000f)) {
                        } else {
                            // This mirrors the left check: the step is accepted only if the handle
                            // stays in view and the gap between the handles still scales to at
                            // least 1000.
                            this.isDragging = true
                            this.rightOffset -= x
                        }
                    }

                    // Both offsets shift by the same x, so the selection width and duration stay
                    // fixed. Only the view edges limit this move.
                    ClipTouchMode.DRAG_MIDDLE -> {
                        if ((this.leftOffset + x < 0f) || (this.rightOffset - x < 0f)) {
                        } else {
                            this.isDragging = true
                            this.leftOffset += x
                            this.rightOffset -= x
                        }
                    }
                    else -> {
                        // With no target grabbed, a move changes nothing and causes no redraw.
                        isDragging = false
                    }
                }
                this.touchX = ev
            }

            // 第二根手指按下时同样结束本次拖动
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_POINTER_DOWN -> {
                // Only a gesture that grabbed a target reports confirmation. The reported values
                // are those from the last onDraw, not recomputed here.
                if (this.touchMode == ClipTouchMode.DRAG) {
                    this.iOnClipViewTouchListener?.onRangeConfirmed(this.lastStartValue, this.lastEndValue)
                }
                this.dragTarget = ClipTouchMode.NONE
                this.touchMode = ClipTouchMode.NONE
                isDragging = false
            }
        }

        if (isDragging) {
            // Assigning -1 hides the playback bar during a drag; the setter also invalidates.
            this.clipPathWayRectLeft = -1f
            this.iOnClipViewTouchListener?.onDragMoved()
            invalidate()
        }
        // Returning true for every event keeps the whole gesture, from DOWN through UP, coming to
        // this view.
        return true
    }

    /**
     * This enum holds both touchMode states (NONE, SINGLE_TOUCH, DRAG) and dragTarget values
     * (NONE, DRAG_LEFT, DRAG_MIDDLE, DRAG_RIGHT).
     */
    enum class ClipTouchMode {
        NONE, SINGLE_TOUCH, DRAG, DRAG_LEFT, DRAG_MIDDLE, DRAG_RIGHT
    }
}
