/*
 * Reacts to canvas adjustments from VMCanvas by resizing and re-rendering the activity's
 * VideoView. Each change first marks the activity as canvas-edited and logs a use event. It then
 * branches on the adjustment type. "ratio" recomputes the video view's size and centering margins
 * inside the area given by editScale and lastTouchY. "border" queues a scale task, and "color"
 * switches the background. The video view and the sticker border box end up sharing one
 * LayoutParams object, and a render is requested at the end only when a player exists and is
 * paused.
 */
package app.media.edit.listener

import android.graphics.Color
import android.widget.RelativeLayout

import androidx.lifecycle.Observer

import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit
import com.pelvenia.color.paint.filto.media.VideoView
import com.pelvenia.color.paint.filto.view.ViewStickerBorderBox
import com.pelvenia.color.paint.filto.viewmodel.VMCanvas

import app.analytics.EventTracker
import app.video.effect.ResetBorderScaleTask

class CanvasChangeObserver(private val activity: ActivityMediaEdit) : Observer<VMCanvas.CanvasAdjust> {

    override fun onChanged(adjust: VMCanvas.CanvasAdjust) {
        // These flags and the tracking call run for every adjustment, including types that match
        // no branch below.
        activity.canvasEdited = true
        activity.fragmentShown = true
        EventTracker.trackUseOperation("canvas", activity.sourceType, activity)

        when (adjust.type) {
            "ratio" -> {
                // A case-insensitive match against the localized "original" label restores the
                // video's own width and height instead of fitting a ratio.
                if (adjust.infoStr.equals(activity.getString(com.video.editor.filto.R.string.original), true)) {
                    val vvMedia = activity.findViewById<VideoView>(R.id.vv_media)
                    val vvLp = vvMedia.layoutParams
                    val originWidth = activity.videoWidth
                    vvLp.width = originWidth
                    val originHeight = activity.videoHeight
                    vvLp.height = originHeight
                    if (vvLp is RelativeLayout.LayoutParams) {
                        // Centers the video by splitting the leftover width and height evenly, and
                        // Int truncation drops an odd half pixel. Margins and the watermark update
                        // are applied only when the params are RelativeLayout params.
                        val leftRightMargin = ((activity.editScale - originWidth) / 2f).toInt()
                        val topBottomMargin = ((activity.lastTouchY - originHeight) / 2f).toInt()
                        vvLp.leftMargin = leftRightMargin
                        vvLp.rightMargin = leftRightMargin
                        vvLp.topMargin = topBottomMargin
                        vvLp.bottomMargin = topBottomMargin
                        activity.updateWaterMarkPosition(leftRightMargin, topBottomMargin, originWidth, originHeight)

                    }
                    val sticker = activity.findViewById<ViewStickerBorderBox>(R.id.v_sticker_border_box)
                    // Assigning the same params instance keeps the sticker box on the same bounds
                    // as the video view.
                    sticker.layoutParams = vvLp
                    val vvMediaFinal = activity.findViewById<VideoView>(R.id.vv_media)
                    // The surface and the play area are both the full video size with zero
                    // offsets.
                    vvMediaFinal.resizeWindow(originWidth, originHeight, originWidth, originHeight, 0, 0)

                } else {
                    // Expects "width:height". A missing part or a non-numeric value throws here.
                    val infoParts = adjust.infoStr.split(":")
                    val infoWidth = infoParts[0].toFloat()
                    val infoHeight = infoParts[1].toFloat()
                    val playRatio = infoWidth / infoHeight


                    // Fits the ratio to the available width first, then shrinks it proportionally
                    // if it is too tall. With editScale 1080 and lastTouchY 1200, "16:9" gives
                    // 1080x607.5 and a top margin of 296. "9:16" gives a height of 1920, so it
                    // scales to 675x1200 with side margins of 202.
                    var changeWidth = activity.editScale
                    var changeHeight = changeWidth / playRatio
                    if (changeHeight > activity.lastTouchY) {
                        changeWidth = changeWidth * (activity.lastTouchY / changeHeight)
                        changeHeight = activity.lastTouchY
                    }
                    val leftRightMargin = ((activity.editScale - changeWidth) / 2f).toInt()
                    val topBottomMargin = ((activity.lastTouchY - changeHeight) / 2f).toInt()
                    val vvMedia = activity.findViewById<VideoView>(R.id.vv_media)
                    val vvLp = vvMedia.layoutParams
                    vvLp.width = changeWidth.toInt()
                    vvLp.height = changeHeight.toInt()
                    if (vvLp is RelativeLayout.LayoutParams) {
                        vvLp.leftMargin = leftRightMargin
                        vvLp.rightMargin = leftRightMargin
                        vvLp.topMargin = topBottomMargin
                        vvLp.bottomMargin = topBottomMargin
                    }
                    val sticker = activity.findViewById<ViewStickerBorderBox>(R.id.v_sticker_border_box)
                    sticker.layoutParams = vvLp
                    // Requests layout so the new size and margins are applied.
                    activity.findViewById<VideoView>(R.id.vv_media).requestLayout()

                    // Fits a play area inside the changed box in the same way. If its height
                    // exceeds the box, it shrinks proportionally, and it is then centered by half
                    // the leftover on each axis.
                    var playHeight = changeWidth / activity.playbackSpeed
                    var playWidth = changeWidth
                    if (playHeight > changeHeight) {
                        playWidth = playWidth * (changeHeight / playHeight)
                        playHeight = changeHeight
                    }
                    val playLeftRightMargin = ((changeWidth - playWidth) / 2f).toInt()
                    val playTopBottomMargin = ((changeHeight - playHeight) / 2f).toInt()
                    activity.findViewById<VideoView>(R.id.vv_media)
                        .resizeWindow(changeWidth.toInt(), changeHeight.toInt(), playWidth.toInt(), playHeight.toInt(), playLeftRightMargin, playTopBottomMargin)
                    // Here the watermark is repositioned whatever the params type is.
                    activity.updateWaterMarkPosition(leftRightMargin, topBottomMargin, changeWidth.toInt(), changeHeight.toInt())

                }
            }
            "border" -> {
                // infoStr must parse as a float. The task is queued on the view before a frame is
                // requested.
                val borderRatio = adjust.infoStr.toFloat()
                val vvMedia = activity.findViewById<VideoView>(R.id.vv_media)
                vvMedia.queueEvent(ResetBorderScaleTask(vvMedia, borderRatio))
                vvMedia.requestRender()
            }
            "color" -> {
                // An empty value selects the blur background. Otherwise the value is taken as hex
                // digits without the leading hash, and Color.parseColor throws on malformed input.
                if (adjust.infoStr.isEmpty()) {
                    activity.findViewById<VideoView>(R.id.vv_media).applyBackground("blur", -0x1)
                } else {
                    activity.findViewById<VideoView>(R.id.vv_media).applyBackground("color", Color.parseColor("#" + adjust.infoStr))
                }
            }
        }
        // With no player, the elvis yields true and no render is requested. A paused player yields
        // false and triggers one, while a playing player skips the request.
        if (!(activity.player?.isPlaying() ?: true)) {
            //不管何种变化，触发重绘
            activity.findViewById<VideoView>(R.id.vv_media).requestRender()
        }
    }

}
