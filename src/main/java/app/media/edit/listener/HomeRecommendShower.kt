/*
 * Fills the home screen's upgrade popup with a recommend item's title and specific content, then
 * shows it over the cl_home layout.
 */
package app.media.edit.listener

import android.view.Gravity
import androidx.constraintlayout.widget.ConstraintLayout
import app.popup.UpgradePopup
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.activity.ActivityHome
import com.pelvenia.color.paint.filto.bean.BeanHomeRecommendItemV2

class HomeRecommendShower(private val home: ActivityHome, private val recommendItem: BeanHomeRecommendItemV2) : Runnable {
    override fun run() {
        // Reading the lazy's value creates the popup on first use; the cast fails if the lazy
        // holds any other type.
        val upgradePopup = home.loadingDialogLazy.value as UpgradePopup
        val parent = home.findViewById(R.id.cl_home) as ConstraintLayout
        upgradePopup.titleView.text = recommendItem.title
        upgradePopup.contentTextView.text = recommendItem.specificContent
        upgradePopup.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0)
    }
}
