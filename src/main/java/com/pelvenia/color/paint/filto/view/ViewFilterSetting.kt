/*
 * A seek bar that paints its own flat track, filled portion and round thumb on top of the standard
 * drawing, and enlarges its touch area. Two nested posts wait for this bar and then its parent to
 * be laid out. They then grow the bar's hit rectangle by 20dp on every side and install it as the
 * parent's TouchDelegate, replacing any delegate the parent already had.
 */
package com.pelvenia.color.paint.filto.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.TouchDelegate
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatSeekBar

class ViewFilterSetting @JvmOverloads constructor(context: Context,attrs: AttributeSet? = null,defStyleAttr: Int = 0):
    AppCompatSeekBar(context,attrs,defStyleAttr) {
    private val roundRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, Resources.getSystem().displayMetrics)
    private val thumbRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics)
    private val trackPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9f, Resources.getSystem().displayMetrics)
    private val touchExpand =TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics).toInt()
    private val bgPaint: Paint by lazy(SettingPaints.translucentFill)
    private val progressPaint: Paint by lazy(SettingPaints.whiteFill)

    init {
        // The outer post waits for this view's layout and the inner one for the parent's, so
        // getHitRect yields laid-out coordinates instead of zeros.
        post {
            parent?.let {
                (it as ViewGroup).post {
                    val rect = Rect()
                    this@ViewFilterSetting.getHitRect(rect)
                    rect.apply {
                        left -= touchExpand
                        top -= touchExpand
                        right += touchExpand
                        bottom += touchExpand
                    }
                    it.touchDelegate = TouchDelegate(rect,this@ViewFilterSetting)
                }
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRoundRect(0f, trackPadding, width.toFloat(), height - trackPadding,roundRadius, roundRadius,bgPaint)
        // The fill width assumes a 0 to 100 scale whatever max is set to: progress 40 on a 300px
        // bar fills 120px.
        canvas.drawRoundRect(0f, trackPadding, progress / 100f * width, height - trackPadding,roundRadius, roundRadius,progressPaint)
        // 滑块圆心不小于半径，避免左侧被裁切
        (progress / 100f * width - thumbRadius).let {
            (if (it < thumbRadius) thumbRadius else it)
        }.let {
            // The centre is the fill end minus the radius, so the thumb's right edge meets the
            // fill end. At progress 0 that would be -radius and is clamped to +radius, and at 100
            // it is width minus radius, so the whole circle stays inside the view.
            canvas.drawCircle(it, height / 2f,thumbRadius, progressPaint)
        }
    }
    /**
     * Same lazy-initializer pattern as the download view: index 0 builds the track background
     * paint and index 1 the paint shared by the fill and the thumb.
     */
    private class SettingPaints private constructor(private val index: Int):()->Paint {
        companion object{
            val translucentFill = SettingPaints(0)
            val whiteFill = SettingPaints(1)
        }
        override fun invoke(): Paint = when(index){
            0 -> Paint().apply {
                style = Paint.Style.FILL
                color = Color.parseColor("#33ffffff")
                isDither = true
                isAntiAlias = true
            }
            1 ->Paint().apply {
                style = Paint.Style.FILL
                isDither = true
                isAntiAlias = true
                color = Color.WHITE
            }else -> throw NullPointerException()
        }

    }
}
