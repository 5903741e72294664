/*
 * Shows a full-screen upgrade notice inflated from pop_upgrade, whose slogan is the upgrade_title
 * string filled with a fixed version. Taps on the card or the confirm button dismiss it. Callers
 * can reach the title and content views through the public fields.
 */
package app.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.video.editor.filto.R
import java.util.Locale

class UpgradePopup(mContext: Context) : PopupWindow(mContext), View.OnClickListener {

    /**
     * Exposed to callers; this class never sets their text, so they show whatever pop_upgrade lays
     * out.
     */
    val titleView: TextView
    val contentTextView: TextView

    init {
        val popUpgradeView = LayoutInflater.from(mContext).inflate(R.layout.pop_upgrade, null)
        val tv1Slogan = popUpgradeView.findViewById<TextView>(R.id.tv1_slogan)
        val str = mContext.getString(R.string.upgrade_title)
        // Formatted with the default locale and a single argument, so the resource must not
        // contain more placeholders than that.
        val quoteContent = String.format(Locale.getDefault(), str, "2.2.5")
        tv1Slogan.text = quoteContent
        titleView = popUpgradeView.findViewById(R.id.upgrade_title)
        contentTextView = popUpgradeView.findViewById(R.id.upgrade_content)

        popUpgradeView.findViewById<View>(R.id.tv_upgrade_confirm).setOnClickListener(this)
        popUpgradeView.findViewById<View>(R.id.cl_upgrade).setOnClickListener(this)
        // The background view also gets this listener, but onClick has no case for it, so a tap
        // there is consumed and the popup stays open.
        popUpgradeView.findViewById<View>(R.id.v_upgrade_bg).setOnClickListener(this)

        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        animationStyle = R.style.anim_popupWindow
        setBackgroundDrawable(null)
        isClippingEnabled = false
        contentView = popUpgradeView
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.cl_upgrade -> dismiss()
            R.id.tv_upgrade_confirm -> dismiss()
        }
    }
}
