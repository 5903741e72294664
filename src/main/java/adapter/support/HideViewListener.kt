package adapter.support

import android.graphics.drawable.Drawable
import android.view.View

import e.e.a.p.v.r
import e.e.a.p.a
import e.e.a.t.j.h

class HideViewListener(private val view: View) :
    e.e.a.t.e_2<Drawable> {
    /**
     * Leaves the view as it is and returns false.
     */
    override fun a(
        e: r?,
        model: Any?,
        target: h<Drawable?>?,
        isFirstResource: Boolean
    ): Boolean = false

    override fun b(
        resource: Drawable?,
        model: Any?,
        target: h<Drawable?>?,
        dataSource: a?,
        isFirstResource: Boolean
    ): Boolean {
        // The view is hidden only here, once b receives a resource.
        view.visibility = View.GONE
        return false
    }

}
