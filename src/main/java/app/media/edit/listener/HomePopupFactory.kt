/*
 * Builds a new UpgradePopup tied to the given home activity on each invoke.
 */
package app.media.edit.listener

import app.popup.UpgradePopup
import com.pelvenia.color.paint.filto.activity.ActivityHome

class HomePopupFactory(private val home: ActivityHome) : () -> UpgradePopup {
    override operator fun invoke(): UpgradePopup {
        return UpgradePopup(home)
    }
}
