/*
 * Builds the animators for a watermark flip on an ActivityMediaEdit. Kinds 0 and 1 fade the
 * iv_water_mark image out and turn it from 0 to 90 degrees about Y. Kinds 2 and 3 fade
 * tv_water_mark in and turn it from -90 to 0 degrees. Played in that order, the image turns
 * edge-on and the text swings in from the opposite edge.
 */
package unnamed

import android.animation.ObjectAnimator
import android.view.animation.LinearInterpolator
import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit
import kotlin.jvm.internal.Lambda

class WaterMarkAnimatorFactory(@JvmField val kind: Int, @JvmField val owner: Any) : Lambda<ObjectAnimator>(0), () -> ObjectAnimator {
    override fun invoke(): ObjectAnimator {
        return when (kind) {
            // Each animator runs once at a constant rate. No duration is set here, so the
            // ObjectAnimator default applies unless a caller changes it.
            0 -> ObjectAnimator.ofFloat((owner as ActivityMediaEdit).findChildView(com.pelvenia.color.paint.filto.R.id.iv_water_mark), "alpha", 1.0f, 0.0f).also {
                it.interpolator = LinearInterpolator()
                it.repeatCount = 0
            }
            1 -> ObjectAnimator.ofFloat((owner as ActivityMediaEdit).findChildView(com.pelvenia.color.paint.filto.R.id.iv_water_mark), "rotationY", 0.0f, 90.0f).also {
                it.interpolator = LinearInterpolator()
                it.repeatCount = 0
            }
            2 -> ObjectAnimator.ofFloat((owner as ActivityMediaEdit).findChildView(com.pelvenia.color.paint.filto.R.id.tv_water_mark), "alpha", 0.0f, 1.0f).also {
                it.interpolator = LinearInterpolator()
                it.repeatCount = 0
            }
            3 -> ObjectAnimator.ofFloat((owner as ActivityMediaEdit).findChildView(com.pelvenia.color.paint.filto.R.id.tv_water_mark), "rotationY", -90.0f, 0.0f).also {
                it.interpolator = LinearInterpolator()
                it.repeatCount = 0
            }
            else -> throw NullPointerException()
        }
    }
}
