/*
 * Waits for an AnimatorSet to end, detaches all of its listeners, and toggles the watermark two
 * seconds later. While the guide is shown, it toggles only if iv_water_mark is fully transparent;
 * otherwise it always toggles.
 */
package app.media.edit.listener

import android.animation.Animator
import android.animation.AnimatorSet
import android.widget.ImageView
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit

class WatermarkFadeListener(
    val activity: ActivityMediaEdit,
    val animatorSet: AnimatorSet
) : Animator.AnimatorListener {
    override fun onAnimationEnd(animator: Animator) {
        // Removing the listeners keeps this listener from firing again if the set is restarted.
        animatorSet.removeAllListeners()
        activity.mainHandler.postDelayed({
            if (activity.isGuideShown) {
                if (activity.findViewById<ImageView>(R.id.iv_water_mark).alpha == 0f) {
                    activity.toggleWaterMark()
                }
            } else {
                activity.toggleWaterMark()
            }
        }, 2000)
    }

    override fun onAnimationStart(animator: Animator) {}
    override fun onAnimationCancel(animator: Animator) {}
    override fun onAnimationRepeat(animator: Animator) {}
}
