/*
 * Lays out the editor's save and share panel, then animates the media view into the free area
 * between the top panel and the effect panel. The work is posted to effectPanelBinding, so the
 * heights read below are taken when that message runs, not when run is called. It spaces the seven
 * action buttons and picks the save button for the media type. It then scales and centers the
 * VideoView and moves a visible watermark to the video's corner. 300 ms later it runs
 * DisplayFadeOutTask, the same length as both animations.
 */
package app.media.edit.listener

import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit
import com.pelvenia.color.paint.filto.media.VideoView
import com.pelvenia.color.paint.filto.view.ImageTextView
import com.video.editor.filto.R
import kotlin.math.min

/**
 * frameOffset is extra space above the video, subtracted from the free height and added to the
 * vertical translation, while horizontalMargin is kept free on both the left and the right.
 */
class EditLayoutTask(
    val activity: ActivityMediaEdit,
    val frameOffset: Int,
    val horizontalMargin: Float
) : Runnable {
    override fun run() {
        activity.effectPanelBinding.post {
            val actionButtons = arrayOf(
                activity.findViewById<View>(R.id.itv_save_video),
                activity.findViewById<View>(R.id.itv_save_photo),
                activity.findViewById<View>(R.id.iv_share_ins),
                activity.findViewById<View>(R.id.iv_share_tiktok),
                activity.findViewById<View>(R.id.iv_share_snapchat),
                activity.findViewById<View>(R.id.iv_share_fb),
                activity.findViewById<View>(R.id.iv_share_more)
            )
            // Spread the buttons over the screen width left after 243dp of content
            val marginGap = (activity.resources.displayMetrics.widthPixels - TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 243f, Resources.getSystem().displayMetrics
            )) / 5f
            // For example, on a 1080 px wide screen with system density 3, 243 dp is 729 px, so
            // each button gets a right margin of (1080 - 729) / 5 = 70.2, truncated to 70 px;
            // buttons without MarginLayoutParams keep their margins.
            for (button in actionButtons) {
                val layoutParams = button.layoutParams
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    layoutParams.rightMargin = marginGap.toInt()
                }
            }
            val saveVideo = activity.effectPanelBinding.findViewById<ImageTextView>(R.id.itv_save_video)
            val savePhoto = activity.effectPanelBinding.findViewById<ImageTextView>(R.id.itv_save_photo)
            saveVideo.setText(R.string.save_video)
            savePhoto.setText(R.string.save_photo)
            // This is an exact, case-sensitive match on "video"; any other media type hides the
            // video save button and keeps the photo one.
            if ("video" == activity.mediaType) {
                saveVideo.setImgResource(R.drawable.transition_drawable_video_save)
                savePhoto.setImgResource(R.drawable.transition_drawable_photo_save)
                activity.playImageTransition(savePhoto.mImageView, true)
                activity.playImageTransition(saveVideo.mImageView, true)
                savePhoto.visibility = View.GONE
                saveVideo.setImgResource(R.drawable.transition_drawable_video_save)
                activity.playImageTransition(saveVideo.findViewById<ImageView>(R.id.imageView), true)
            } else {
                saveVideo.visibility = View.GONE
                activity.playImageTransition(savePhoto.findViewById<ImageView>(R.id.imageView), true)
            }
            // Example: a 2400 px screen with a 200 px top panel and a 1000 px effect panel leaves
            // 1200 px, and with frameOffset 0 the viewport is 1200. A 1080x1500 view with
            // horizontalMargin 40 gives min(1000 / 1080, 1200 / 1500) = min(0.926, 0.8), so the
            // scale is 0.8.
            val bottomHeight =
                activity.resources.displayMetrics.heightPixels - activity.topPanel.height - activity.effectPanelBinding.height
            val viewportHeight = bottomHeight - frameOffset
            // Largest scale that fits the video into the free area
            val targetScale = min(
                ((activity.resources.displayMetrics.widthPixels - horizontalMargin * 2) / activity.findViewById<VideoView>(
                    R.id.vv_media
                ).width).toDouble(), (viewportHeight.toFloat() / activity.findViewById<VideoView>(
                    R.id.vv_media
                ).height).toDouble()
            ).toFloat()
            val videoView = activity.findViewById<VideoView>(R.id.vv_media)
            val params = videoView.layoutParams
            var parentMarginLeft = 0
            var parentMarginTop = 0

            // If the VideoView's params carry no margins, both parent margins count as zero.
            if (params is ViewGroup.MarginLayoutParams) {
                parentMarginLeft = params.leftMargin
                parentMarginTop = params.topMargin
            }

            // Scaling keeps the view's center, so the unscaled size centers it
            val horizontalEmptyWidth =
                (activity.resources.displayMetrics.widthPixels - horizontalMargin * 2 - activity.findViewById<VideoView>(
                    R.id.vv_media
                ).width) / 2f
            // With the numbers above, the horizontal gap is (1080 - 80 - 1080) / 2 = -40, so
            // translationX = 40 - 40 - 0 = 0.
            val translationX = (horizontalMargin + horizontalEmptyWidth) - parentMarginLeft

            val verticalEmptyHeight =
                (viewportHeight - activity.findViewById<VideoView>(R.id.vv_media).height) / 2f
            // With the numbers above, the vertical gap is (1200 - 1500) / 2 = -150, so
            // translationY = 200 - 150 + 0 = 50, minus the top margin.
            val translationY =
                ((activity.topPanel.height + verticalEmptyHeight) + frameOffset) - parentMarginTop

            activity.findViewById<VideoView>(R.id.vv_media)
                .setBackgroundResource(R.drawable.bg_border_edit_video)
            activity.findViewById<VideoView>(R.id.vv_media).animate().scaleX(targetScale)
                .scaleY(targetScale).translationX(translationX)
                .translationY(translationY).setDuration(300).start()
            // The watermark moves only when it is visible; otherwise it keeps its current position
            // and scale.
            if (activity.findViewById<View>(R.id.fl_water_mark).visibility == View.VISIBLE) {
                var originalMarginLeft = 0
                var originalMarginTop = 0
                val watermarkLayoutParams = activity.findViewById<FrameLayout>(
                    R.id.fl_water_mark
                ).layoutParams
                if (watermarkLayoutParams is RelativeLayout.LayoutParams) {
                    originalMarginLeft = watermarkLayoutParams.leftMargin
                    originalMarginTop = watermarkLayoutParams.topMargin
                }
                // Place the watermark at the bottom-right corner of the scaled video
                val watermarkOpticalLeft =
                    activity.findViewById<VideoView>(
                        R.id.vv_media
                    ).width * targetScale + (activity.resources.displayMetrics.widthPixels - activity.findViewById<VideoView>(
                        R.id.vv_media
                    ).width * targetScale) / 2f - activity.findViewById<View>(
                        R.id.fl_water_mark
                    ).width - originalMarginLeft
                // This is the scaled video's bottom edge minus the watermark height and its top
                // margin. In the example, 1500 * 0.8 = 1200, plus a gap of 0, the 200 px panel and
                // frameOffset 0, gives 1400 before subtracting; the left value is likewise 864 +
                // (1080 - 864) / 2 = 972 before subtracting.
                val watermarkOpticalTop =
                    activity.findViewById<VideoView>(
                        R.id.vv_media
                    ).height * targetScale + ((viewportHeight - activity.findViewById<VideoView>(
                        R.id.vv_media
                    ).height * targetScale) / 2f + activity.topPanel.height + frameOffset) - activity.findViewById<View>(
                        R.id.fl_water_mark
                    ).height - originalMarginTop
                activity.findViewById<View>(R.id.fl_water_mark).animate().scaleX(targetScale)
                    .scaleY(targetScale).translationX(watermarkOpticalLeft)
                    .translationY(watermarkOpticalTop).setDuration(300).start()
            }
            // The 300 ms delay equals the duration of both animations, so the fade-out starts
            // after they finish.
            activity.mainHandler.postDelayed({
                DisplayFadeOutTask(activity).run()
            }, 300)
        }
    }
}
