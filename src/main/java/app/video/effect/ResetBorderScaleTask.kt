/*
 * Clears the main filter's transform, scales it by the window-to-view ratio, and then shrinks it
 * by a border factor.
 */
package app.video.effect

import com.pelvenia.color.paint.filto.media.VideoView

class ResetBorderScaleTask(val view: VideoView, val scale: Float) : Runnable {
    override fun run() {
        view.mainFilter.resetTransform()

        view.mainFilter.apply {
            this.scale = 1.0f
            this.rotation = 0.0f
            this.translateX = 0.0f
            this.translateY = 0.0f
        }
        view.mainFilter.scaleBy(
            view.windowWidth / view.width.toFloat(),
            view.windowHeight / view.height.toFloat()
        )

        // Each unit of scale takes off a quarter: scale 1 gives 0.75 and scale 0 gives 1.0. The
        // result is stored in curBorderScale.
        val borderScale = 1.0f - scale * 0.25f
        view.curBorderScale = borderScale
        view.mainFilter.scaleBy(borderScale, borderScale)
    }
}
