/*
 * Supplies views of an ActivityMediaEdit, chosen by kind. Kinds 0 to 3 look up one guide view
 * inside the filter panel. Kinds 4 to 6 inflate a ViewStub and route the clicks of its children to
 * the activity. ViewStub.inflate removes the stub from its parent. A second invocation of the same
 * inflating kind therefore no longer finds the stub, so the caller has to keep the first result.
 */
package unnamed

import android.view.View
import android.view.ViewStub
import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit
import com.video.editor.filto.R
import kotlin.jvm.internal.Lambda

/**
 * owner must be an ActivityMediaEdit, or the casts throw. Any kind outside 0 to 6 throws.
 */
class ActivityMediaEditViewProvider(@JvmField val kind: Int, @JvmField val owner: Any) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            // Kinds 0 to 3 return whatever findViewById gives for that id in the filter panel.
            0 -> ActivityMediaEdit.getFilterPanelView(owner as ActivityMediaEdit).findViewById(R.id.guide_4)
            1 -> ActivityMediaEdit.getFilterPanelView(owner as ActivityMediaEdit).findViewById(R.id.guide_2)
            2 -> ActivityMediaEdit.getFilterPanelView(owner as ActivityMediaEdit).findViewById(R.id.guide_1)
            3 -> ActivityMediaEdit.getFilterPanelView(owner as ActivityMediaEdit).findViewById(R.id.guide_3)
            4 -> {
                // Every listener set below is the activity itself, so a tap on any of these guide
                // targets reaches its onClick.
                val inflate = (owner as ActivityMediaEdit).findViewById<ViewStub>(R.id.vs_guide).inflate()
                val findViewById = inflate.findViewById<View>(R.id.cl_guide_container)
                inflate.findViewById<View>(R.id.guide_1_rl).setOnClickListener(owner as ActivityMediaEdit)
                inflate.findViewById<View>(R.id.guide_3_atv).setOnClickListener(owner as ActivityMediaEdit)
                inflate.findViewById<View>(R.id.guide_4_ll).setOnClickListener(owner as ActivityMediaEdit)
                inflate.findViewById<View>(R.id.guide_2_fl).setOnClickListener(owner as ActivityMediaEdit)
                // The container starts hidden, so the guide does not appear until a caller makes
                // it visible. Taps on the container itself also go to the activity.
                findViewById.visibility = View.GONE
                findViewById.setOnClickListener(owner as ActivityMediaEdit)
                // Kind 4 returns the guide container, not the inflated root.
                findViewById
            }
            5 -> {
                // Inflates the bottom share bar and routes its save, share and next buttons to the
                // activity. The whole inflated root is returned.
                val inflate2 = (owner as ActivityMediaEdit).findViewById<ViewStub>(R.id.vs_share_bottom).inflate()
                inflate2.findViewById<View>(R.id.itv_save_video).setOnClickListener(owner as ActivityMediaEdit)
                inflate2.findViewById<View>(R.id.itv_save_photo).setOnClickListener(owner as ActivityMediaEdit)
                inflate2.findViewById<View>(R.id.iv_share_ins).setOnClickListener(owner as ActivityMediaEdit)
                inflate2.findViewById<View>(R.id.iv_share_fb).setOnClickListener(owner as ActivityMediaEdit)
                inflate2.findViewById<View>(R.id.iv_share_more).setOnClickListener(owner as ActivityMediaEdit)
                inflate2.findViewById<View>(R.id.iv_share_snapchat).setOnClickListener(owner as ActivityMediaEdit)
                inflate2.findViewById<View>(R.id.iv_share_tiktok).setOnClickListener(owner as ActivityMediaEdit)
                inflate2.findViewById<View>(R.id.bt_create_next).setOnClickListener(owner as ActivityMediaEdit)
                inflate2
            }
            6 -> {
                // Inflates the top share bar and routes its two back buttons to the activity. The
                // inflated root is returned.
                val inflate3 = (owner as ActivityMediaEdit).findViewById<ViewStub>(R.id.vs_share_top).inflate()
                inflate3.findViewById<View>(R.id.iv_share_back_edit).setOnClickListener(owner as ActivityMediaEdit)
                inflate3.findViewById<View>(R.id.iv_share_back_home).setOnClickListener(owner as ActivityMediaEdit)
                inflate3
            }
            else -> throw NullPointerException()
        }
    }
}
