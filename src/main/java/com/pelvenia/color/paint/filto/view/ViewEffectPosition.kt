/*
 * Draws a video timeline on top of a SeekBar: thumbnail frames between two handle bitmaps, colored
 * ranges for per-section effects, and, in "complete" mode, a draggable start/end selection for one
 * whole-clip effect. Thumbnails arrive through applyThumbnailFrame, which first sizes the slot
 * list and then fills slots one at a time. Times map to pixels across the track between the
 * leftThumb and rightThumb widths, using mediaStartPosition and mediaDuration; stored effect
 * positions are 1000 times that scale. Handle offsets are set by updateClipRange, moved by
 * onTouchEvent, turned back into times in onDraw, and written into the effect when the gesture
 * ends. Progress is a 0..1 fraction mirrored into the SeekBar's 0..100 progress and passed to the
 * player when the user scrubs.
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
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar
import app.analytics2.AndroidUtils
import app.editor.listener.MediaEditorHost
import com.pelvenia.color.paint.filto.bean.BeanEffectPosition
import com.pelvenia.color.paint.filto.bean.VideoThumbnailFrame
import com.pelvenia.color.paint.filto.component.ExoPlayerWrapper
import com.video.editor.filto.R
import java.util.LinkedList
import kotlin.math.roundToInt

/**
 * Extends AppCompatSeekBar so that section mode keeps the stock scrubbing behaviour, and registers
 * itself as its own change listener.
 */
class ViewEffectPosition @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int = 0
) : AppCompatSeekBar(context, attrs, defStyleAttr),SeekBar.OnSeekBarChangeListener {

    companion object {

        /**
         * Takes two kinds of message. Flag 0 resets the strip to `position` empty slots. Flag 1
         * stores one decoded frame at index `position`. A flag-1 message before any flag-0 one
         * does nothing, because thumbnails is still null.
         */
        @JvmStatic
        fun applyThumbnailFrame(viewEffectPosition: ViewEffectPosition, it: VideoThumbnailFrame) {
            if (it.flag == 0) {
                val  position = it.position
                // Recycles the old frames before the list is replaced, so their bitmaps are
                // released rather than dropped.
                viewEffectPosition.clearThumbnails()
                viewEffectPosition.thumbnails = ArrayList(position)
                // Fills the list with nulls so that set() in the flag-1 branch has an index to
                // replace; onDraw skips null slots.
                repeat(position){
                    viewEffectPosition.thumbnails?.add(null)
                }
                // Divides the track between the two handle bitmaps evenly among the slots. For
                // example, width 1080, two 40 px thumbs and 10 frames gives 100 px per slot. The
                // view must already be laid out, or width is 0.
                viewEffectPosition.thumbnailWidth=(viewEffectPosition.width - viewEffectPosition.leftThumb.width - viewEffectPosition.rightThumb.width).toFloat() / position
            } else if (it.flag == 1) {
                // Replaces one slot and redraws. The index must be below the count sent with flag
                // 0.
                viewEffectPosition.thumbnails?.set(it.position,it.frame)
                viewEffectPosition.invalidate()
            }
        }

    }

    /**
     * Recycles every non-null frame that is not already recycled, then empties the list but keeps
     * the list object.
     */
    private fun clearThumbnails() {
        thumbnails?.filterNotNull()?.forEach { bitmap ->
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }
        }
        thumbnails?.clear()
    }

    /**
     * Acts as the initializer passed to lazy(). Each kind builds a fresh Paint the first time the
     * owning property is read.
     */
    private class PaintProvider(private val kind: Int) : () -> Paint {
        companion object {
            /**
             * Kind 0 draws thumbnails with filtering. Kind 1 fills effect ranges and the playhead.
             * Kind 2 fills the whole-clip span. Any other kind draws the white outline.
             */
            val BITMAP = PaintProvider(0)
            val EFFECT = PaintProvider(1)
            val EXTENSION = PaintProvider(2)
            val WHITE = PaintProvider(3)
        }

        override fun invoke(): Paint = when (kind) {
            0 -> Paint().apply {
                style = Paint.Style.FILL
                isFilterBitmap = true
            }

            1 -> Paint().apply {
                isDither = true
                isAntiAlias = true
                style = Paint.Style.FILL
            }

            2 -> Paint().apply {
                color = Color.parseColor("#A64DFF")
                // Alpha 204 out of 255 leaves the thumbnails partly visible under the whole-clip
                // span.
                alpha = 204
                style = Paint.Style.FILL
            }

            else -> Paint().apply {
                color = Color.WHITE
                style = Paint.Style.STROKE
                // The stroke width is converted from dp with the system display metrics, not the
                // view's context.
                strokeWidth = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    1.44f,
                    Resources.getSystem().displayMetrics
                )
            }
        }
    }

    /**
     * Holds the x of the previous touch event. ACTION_MOVE overwrites it each time, so every move
     * measures only the step since the last event.
     */
    private var touchDownX = 0f
    private var touchDownY = 0f
    /**
     * Holds 0 when idle, 1 after a down that hit nothing, and 2 while a handle or the selection is
     * being dragged.
     */
    private var dragState = 0
    private var hasMoved = false
    /**
     * Holds 0 when nothing is grabbed, 1 for the left handle, 2 for the right handle and 3 for the
     * whole selection.
     */
    private var dragHandle = 0
    private val selectionRect = RectF()
    var exoPlayerWrapper: ExoPlayerWrapper? = null
    private val effectPaint by lazy(PaintProvider.EFFECT)

    var beanEffectPositionSection: LinkedList<BeanEffectPosition> = LinkedList()

    /**
     * The setter recomputes the handle offsets at once, so mediaDuration, mediaStartPosition and
     * the view's width should already hold their final values.
     */
    var beanEffectPositionWhole: BeanEffectPosition? = null
        set(value) {
            field = value
            updateClipRange()
        }

    private val indicatorWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0f, Resources.getSystem().displayMetrics)
    private val cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, Resources.getSystem().displayMetrics)
    internal var verticalPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0f, Resources.getSystem().displayMetrics)
    private var clipRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, Resources.getSystem().displayMetrics)

    /**
     * The widths of the two handle bitmaps inset the track on both sides. Every time-to-pixel
     * conversion subtracts them.
     */
    internal var leftThumb: Bitmap = BitmapFactory.decodeResource(
            context.resources,
            R.drawable.filto_android200_12
    )
    internal var rightThumb: Bitmap = BitmapFactory.decodeResource(
            context.resources,
            R.drawable.filto_android200_13
    )
    private var leftHandleRect = RectF()
    private var rightHandleRect = RectF()

    /**
     * Measures the pixels from the view's left edge to the left handle. rightHandleOffset measures
     * from the right edge inward to the right handle, so 0 puts each handle at its edge.
     */
    private var leftHandleOffset: Float = 0f
    private var rightHandleOffset: Float = 0f

    /**
     * Set to -1 until a complete-mode draw turns the handle positions into times relative to
     * mediaStartPosition. ACTION_UP commits these values.
     */
    private var selectionStartTime = -1f
    private var selectionEndTime = -1f
    /**
     * Compared against the literal strings "section" and "complete". Any other value draws neither
     * the ranges nor the handles and leaves touches to the SeekBar.
     */
    var timeMode = "section"

    private val bitmapPaint by lazy(PaintProvider.BITMAP)
    /**
     * Built once, from the size at first access, so a later size change doesn't reshape the
     * rounded clip.
     */
    private val clipPath: Path by lazy {
        Path().apply {
            val left: Float = leftThumb.width.toFloat()
            val top: Float = verticalPadding
            val right: Float = width.toFloat() - rightThumb.width.toFloat()
            val bottom: Float = height - verticalPadding

            addRoundRect(left, top, right, bottom, clipRadius, clipRadius, Path.Direction.CCW)
        }
    }
    private val whitePaint by lazy(PaintProvider.WHITE)
    private val overlayPaint by lazy(PaintProvider.EXTENSION)
    /**
     * Gives the track width in pixels, fixed at first access like clipPath.
     */
    private val mediaDurationLength by lazy { width - leftThumb.width - rightThumb.width }
    /**
     * Sets the horizontal tolerance in pixels by which a touch may miss a handle and still grab
     * it.
     */
    private var touchSlop: Float = 70f

    init{
        // A maximum of 100 makes the SeekBar's integer progress a percentage of progressPercent.
        max = 100
        setOnSeekBarChangeListener(this)
    }

    /**
     * Re-decodes the handle bitmaps if an earlier detach recycled them, so the view can be
     * reattached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (leftThumb.isRecycled) {
            leftThumb = BitmapFactory.decodeResource(context.resources, R.drawable.filto_android200_12)
        }
        if (rightThumb.isRecycled) {
            rightThumb = BitmapFactory.decodeResource(context.resources, R.drawable.filto_android200_13)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        clearThumbnails()
        AndroidUtils.recycleBitmaps(leftThumb, rightThumb)
    }

    /**
     * Turns the first stored range of the whole-clip effect into handle offsets. Stored values are
     * divided by 1000 to match mediaStartPosition and mediaDuration. For example, start 2,000,000
     * with media start 0, duration 10000 and track width 1000 gives leftHandleOffset 200. An end of
     * Long.MIN_VALUE means an open range, so the right handle sits at the far edge.
     */
    fun updateClipRange() {
        // Takes only the first stored pair, and only if it holds at least two values. Otherwise
        // both offsets keep their previous values.
        beanEffectPositionWhole?.let {
            it.gpuImageFilter.effectAddPosition.takeIf { existing -> existing.isNotEmpty() }?.first()?.takeIf { existing -> existing.size > 1 }?.apply {
                // A start before the media start is clamped to 0, so the left handle never sits
                // left of the track.
                val startTime = ((this[0] / 1000f) - mediaStartPosition).takeIf { existing -> existing >= 0 } ?: 0f
                val endTime = this[1]

                leftHandleOffset =
                        (startTime.takeIf { existing -> existing >= 0 }
                                ?: 0f) / mediaDuration * (width - leftThumb.width - rightThumb.width)
                rightHandleOffset= if (endTime == Long.MIN_VALUE) {
                    0f
                } else {
                    (mediaDuration - ((endTime / 1000f) - mediaStartPosition)) / mediaDuration * (width - leftThumb.width - rightThumb.width)
                }
                // An end past the media end gives a negative offset, which is clamped to the edge.
                if (rightHandleOffset < 0) rightHandleOffset = 0f
            }
        }
    }

    private var thumbnails: ArrayList<Bitmap?>? = null
    private var thumbnailWidth = 0f

    var mediaDuration = 0L

    var mediaStartPosition = 0L

    var mediaEndPosition = 0L

    /**
     * Holds a 0..1 fraction of the media. Setting it in code moves the SeekBar with fromUser
     * false, so onProgressChanged doesn't seek the player again. postInvalidate lets it be set
     * from any thread.
     */
    var progressPercent = 0f
        set(value) {
            field = value
            progress = (value * 100).roundToInt()
            postInvalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        canvas.clipPath(clipPath)
        canvas.drawColor(Color.BLACK)
        // Lays each slot out at the left inset plus index times thumbnailWidth. Null and recycled
        // slots leave the black background showing.
        thumbnails?.forEachIndexed { position, bitmap ->
            thumbnails?.get(position)?.let {
                if (!it.isRecycled) {
                    canvas.drawBitmap(it, position * thumbnailWidth + leftThumb.width.toFloat(), verticalPadding, bitmapPaint)
                }
            }
        }
        canvas.restore()
        canvas.apply {
            if (mediaDuration != 0L) {
                save()
                clipPath(clipPath)

                // Converts each range to x as (time - mediaStartPosition) / mediaDuration * track
                // + left inset. For example, start 2,000,000 → 2000, start 0, duration 10000,
                // track 1000 and thumb 40 give x 240.
                if (timeMode == "section") {
                    beanEffectPositionSection.forEach {
                        it.gpuImageFilter.effectAddPosition.forEach { position ->
                            val startTime = position[0] / 1000f
                            val end = position[1]
                            // An end of Long.MIN_VALUE marks an open range. It is drawn up to the
                            // playhead, and skipped while the playhead is at 0.
                            if (end != Long.MIN_VALUE || progressPercent != 0f) {
                                val leftThumbWidth = leftThumb.width.toFloat()
                                val remainingWidth = this@ViewEffectPosition.width.toFloat() - leftThumbWidth - rightThumb.width.toFloat()
                                val startX = ((startTime - mediaStartPosition) / mediaDuration * remainingWidth + leftThumb.width.toFloat())

                                val endX: Float = if (end == Long.MIN_VALUE) {
                                    progressPercent * remainingWidth + leftThumbWidth
                                } else {
                                    ((end / 1000f - mediaStartPosition) / mediaDuration * remainingWidth + leftThumbWidth)
                                }
                                effectPaint.color = it.color
                                // 0.6 * 255 truncates to alpha 153. It is reapplied for each range
                                // because setting the color also resets alpha.
                                effectPaint.alpha = (0.6F * 255).toInt()
                                drawRect(startX.coerceAtLeast(leftThumbWidth), verticalPadding,( endX).coerceAtMost(this@ViewEffectPosition.width.toFloat() - leftThumbWidth) , (this@ViewEffectPosition.height - verticalPadding), effectPaint)
                            }
                        }
                    }
                }
                restore()
            }
            // The span between the handles is drawn in either mode, using the rectangles from the
            // latest complete-mode draw. Before one happens, both rectangles are empty and the
            // span has no width.
            beanEffectPositionWhole?.let {
                if (timeMode == "complete") {
                    leftHandleRect.set(
                            leftHandleOffset,
                            verticalPadding,
                            (leftHandleOffset + leftThumb.width.toFloat()),
                            this@ViewEffectPosition.height - verticalPadding
                    )
                    rightHandleRect.set(
                            (this@ViewEffectPosition.width - rightHandleOffset - rightThumb.width.toFloat()),
                            verticalPadding,
                            (this@ViewEffectPosition.width - rightHandleOffset),
                            this@ViewEffectPosition.height - verticalPadding
                    )

                    drawBitmap(leftThumb, null, leftHandleRect, bitmapPaint)
                    drawBitmap(rightThumb, null, rightHandleRect, bitmapPaint)
                }
                drawRect(leftHandleRect.right, verticalPadding, rightHandleRect.left, this@ViewEffectPosition.height - verticalPadding, overlayPaint)

                if (timeMode == "complete") {
                    // Insets the outline by half the stroke so the white line stays inside the
                    // padded band.
                    selectionRect.set(
                        leftHandleRect.right,
                        verticalPadding + whitePaint.strokeWidth / 2,
                        rightHandleRect.left,
                        this@ViewEffectPosition.height - verticalPadding - whitePaint.strokeWidth / 2
                    )
                    drawRect(selectionRect, whitePaint)
                    // Because leftHandleRect.right minus the thumb width equals leftHandleOffset,
                    // offset 200, track 1000 and duration 10000 give start 2000. The right handle
                    // works the same way: width 1080 with offset 200 and thumb 40 puts left at
                    // 840, which gives 8000.
                    val leftHandlePosition: Float = (leftHandleRect.right - leftThumb.width.toFloat()) / mediaDurationLength.toFloat() * mediaDuration.toFloat()
                    val rightHandlePosition: Float = (rightHandleRect.left - leftThumb.width.toFloat()) / mediaDurationLength.toFloat() * mediaDuration.toFloat()

                    selectionStartTime = leftHandlePosition
                    selectionEndTime = rightHandlePosition
                }
            }
        }

        // Hides the playhead while a handle is dragged in complete mode.
        if (!(timeMode == "complete" && dragState == 2)) {
            // At full progress the playhead is pinned so its whole width stays inside the view.
            // Otherwise it uses the same track mapping as the ranges.
            val indicatorPositionX = (if (progressPercent >= 1) width - indicatorWidth - leftThumb.width.toFloat() else (progressPercent * (width - leftThumb.width.toFloat() - rightThumb.width.toFloat()) + leftThumb.width.toFloat()))
            // Setting WHITE also makes the paint opaque again after the 153 alpha used for the
            // ranges.
            effectPaint.color = Color.WHITE
            canvas.drawRoundRect(
                indicatorPositionX,
                0f,
                indicatorPositionX + indicatorWidth,
                height.toFloat(),
                cornerRadius,
                cornerRadius,
                effectPaint
            )
        }

    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            // Values within 5 of either end snap to 0 or 1 before the player seeks, so the ends
            // are easy to reach.
            progressPercent = progress / 100f
            if(progressPercent <= 0.05f){
                progressPercent = 0f
            }
            if(progressPercent >= 0.95f){
                progressPercent = 1f
            }
            exoPlayerWrapper?.seekToFraction(progressPercent)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        // Pauses playback as soon as the user starts to scrub.
        exoPlayerWrapper?.suspendPlayback()
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (timeMode == "complete") {
            // Without a whole-clip effect, complete mode returns false and does not take the
            // gesture.
            beanEffectPositionWhole ?: return false
            // The AND gives the same value as actionMasked, because those bits are a subset of
            // action.
            when (event.actionMasked and event.action) {
                MotionEvent.ACTION_DOWN -> {
                    dragState = 1
                    touchDownX = event.x
                    touchDownY = event.y
                    // A handle counts as hit if the touch, or the touch shifted by touchSlop
                    // either way, lands inside it. The left handle is tested first and wins when
                    // both are within reach. A touch inside the selection, away from both handles,
                    // drags the whole selection.
                    if (leftHandleRect.contains(
                            (touchDownX - touchSlop),
                            touchDownY
                        ).or(leftHandleRect.contains((touchDownX + touchSlop), touchDownY)).or(leftHandleRect.contains(touchDownX, touchDownY))
                    ) {
                        dragState = 2
                        dragHandle = 1
                    } else if (rightHandleRect.contains(
                            (touchDownX - touchSlop),
                            touchDownY
                        ).or(rightHandleRect.contains((touchDownX + touchSlop), touchDownY)).or(rightHandleRect.contains(touchDownX , touchDownY))
                    ) {
                        dragState = 2
                        dragHandle = 2
                    } else if (selectionRect.contains(touchDownX , touchDownY)) {
                        dragState = 2
                        dragHandle = 3
                    }
                }
                // A second finger going down ends the drag just as lifting does. Any gesture that
                // reached dragState 2 commits, even without movement, using the times from the
                // last draw.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_POINTER_DOWN -> {
                    if (dragState == 2) {
                        val startTime = selectionStartTime
                        val endTime = selectionEndTime
                        beanEffectPositionWhole?.let {
                            if (mediaDuration != 0L) {
                                // Truncates the pixel-derived times to Long, adds the media start
                                // and scales back by 1000 to the stored unit.
                                val finalStartTimeMs = (startTime.toLong() + mediaStartPosition) * 1000L
                                val finalEndTimeMs = (endTime.toLong() + mediaStartPosition) * 1000L
                                // Snaps a start within 300000 of 0 to 0, and an end within 300000
                                // of the media end to that end. For example, duration 10000 and
                                // end 9800 give 9,800,000, which is above 9,700,000, so the end
                                // becomes 10,000,000.
                                val finalStartTime = if (finalStartTimeMs < 300000L) 0L else finalStartTimeMs
                                val finalEndTime = if (finalEndTimeMs > (mediaStartPosition + mediaDuration) * 1000L - 300000L) (mediaStartPosition + mediaDuration) * 1000L else finalEndTimeMs

                                AndroidUtils.logTagged(msg = "startTime : $finalStartTime\nendTime : $finalEndTime\nmediaDuration : $mediaDuration")
                                // Replaces every stored range with the single committed pair.
                                it.gpuImageFilter.effectAddPosition.clear()
                                it.gpuImageFilter.effectAddPosition.add(longArrayOf(finalStartTime, finalEndTime))
                                if (context is MediaEditorHost) {
                                    (context as MediaEditorHost).release()
                                }
                            }
                        }
                    }
                    dragState = 0
                    dragHandle = 0
                    hasMoved = false
                    invalidate()
                }
                MotionEvent.ACTION_MOVE -> {
                    // Retries the hit test if the down missed, so a drag that starts just off a
                    // handle can still grab it.
                    if (dragHandle == 0) {
                        if (leftHandleRect.contains(
                                (touchDownX - touchSlop),
                                touchDownY
                            ).or(leftHandleRect.contains((touchDownX + touchSlop), touchDownY)).or(leftHandleRect.contains(touchDownX , touchDownY))
                        ) {
                            dragState = 2
                            dragHandle = 1
                        } else if (rightHandleRect.contains(
                                (touchDownX - touchSlop),
                                touchDownY
                            ).or(rightHandleRect.contains((touchDownX + touchSlop), touchDownY)).or(rightHandleRect.contains(touchDownX , touchDownY))
                        ) {
                            dragState = 2
                            dragHandle = 2
                        } else if (selectionRect.contains(touchDownX , touchDownY)) {
                            dragState = 2
                            dragHandle = 3
                        }
                    }
                    val touchMoveX = event.x
                    val touchMoveDx = touchMoveX - touchDownX

                    when (dragHandle) {
                        1 -> {
                            // Rejects a step that would move the left handle past the view's left
                            // edge, or that would leave less than 1000 time units between the
                            // handles. For example, width 1080 with 40 px handles and duration
                            // 10000 needs a 100 px gap. A rejected step is dropped rather than
                            // clamped.
                            if (leftHandleOffset + touchMoveDx < 0) {
                                // drag outside allowed area
                            } else if ((rightHandleRect.left - (leftHandleOffset + touchMoveDx + leftHandleRect.width())) / (width - leftHandleRect.width() * 2)  * mediaDuration < 1000f) {
                                // drag outside allowed area
                            } else {
                                hasMoved = true
                                leftHandleOffset += touchMoveDx
                            }
                        }
                        2 -> {
                            // Mirrors the left-handle checks: the right handle may not pass the
                            // right edge or come within 1000 time units of the left handle.
                            if (rightHandleOffset - touchMoveDx < 0) {
                                // drag outside allowed area
                            } else if ((width - (rightHandleOffset - touchMoveDx) - rightThumb.width - leftHandleRect.right)/ (width - rightHandleRect.width() * 2) * mediaDuration < 1000f) {
                                // drag outside allowed area
                            } else {
                                hasMoved = true
                                rightHandleOffset -= touchMoveDx
                            }
                        }
                        3 -> {
                            // Moves both offsets by the same step, which keeps the selection's
                            // length. The step is refused if either edge would leave the view.
                            if (leftHandleOffset + touchMoveDx < 0) {
                                // drag outside allowed area
                            } else if (rightHandleOffset - touchMoveDx < 0) {
                                // drag outside allowed area
                            } else {
                                hasMoved = true
                                leftHandleOffset += touchMoveDx
                                rightHandleOffset -= touchMoveDx
                            }
                        }
                        else -> hasMoved = false
                    }
                    // Updates the reference even when a step was rejected, so motion lost at a
                    // limit is not made up later.
                    touchDownX = touchMoveX
                }
            }
            if (hasMoved) {
                // Pause playback while dragging
                exoPlayerWrapper?.suspendPlayback()
                invalidate()
            }
            // Complete mode takes every event it reaches, so the SeekBar's own scrubbing is off
            // there.
            return true
        }
        return super.onTouchEvent(event)
    }
}
