/*
 * When the view's context is a LifecycleOwner, launches a coroutine in its lifecycle scope that
 * extracts video frames on the IO dispatcher. It applies each frame to the view as it is
 * collected; for any other context it does nothing.
 */
package app.ui.thumbnail

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.analytics2.VideoFrameExtractor
import com.pelvenia.color.paint.filto.view.ViewEffectPosition
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

class ThumbnailLoadTask(private val effectPosition: ViewEffectPosition, private val s: String?, private val t0: Long, private val t1: Long) : Runnable {
    override fun run() {
        if (effectPosition.context is LifecycleOwner) {
            val owner = effectPosition.context as LifecycleOwner
            owner.lifecycleScope.launch {
                val trackWidth = effectPosition.width
                val left = effectPosition.leftThumb
                val right = effectPosition.rightThumb
                // The strip width leaves out both thumbs, so a 500 px track with two 40 px thumbs
                // gives 420.
                val wT = trackWidth - left.width - right.width
                // The height leaves out the vertical padding on both edges, so 100 with padding 8
                // gives 84.
                val hT = (effectPosition.height.toFloat() - effectPosition.verticalPadding * 2).toInt()
                // 10 thumbnails sized to fit between the two thumbs
                VideoFrameExtractor(s, t1, t0, wT, 10, hT).run()
                        .flowOn(Dispatchers.IO)
                        .collect { frameData ->
                            ViewEffectPosition.applyThumbnailFrame(effectPosition, frameData)
                        }
            }
        }
    }
}
