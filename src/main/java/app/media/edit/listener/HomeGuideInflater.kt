/*
 * Inflates the home guide stub, sends clicks on its ll_home_guide child to the home activity and
 * returns the inflated view hidden.
 */
package app.media.edit.listener

import android.view.View
import android.view.ViewStub
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.activity.ActivityHome

class HomeGuideInflater(private val home: ActivityHome) : () -> View {
    override fun invoke(): View {
        val vs_home_guide = home.findViewById(R.id.vs_home_guide) as ViewStub
        // An inflated ViewStub leaves the hierarchy, so a second invoke finds no vs_home_guide to
        // cast.
        val vs_view = vs_home_guide.inflate()
        val ll_home_guide = vs_view.findViewById<View>(com.video.editor.filto.R.id.ll_home_guide)
        ll_home_guide.setOnClickListener(home)
        vs_view.visibility = View.GONE
        return vs_view
    }
}
