/*
 * Glide listener that hides the given view once a drawable has loaded. Returning false lets Glide
 * still deliver the result to its target.
 */
package adapter.support

import android.graphics.drawable.Drawable
import android.view.View

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class HideViewListener(private val view: View) :
    RequestListener<Drawable> {
    /**
     * On failure, the view's visibility is left unchanged, and Glide handles the error as usual.
     */
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable?>?,
        isFirstResource: Boolean
    ): Boolean = false

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable?>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        // The view is hidden only here, once onResourceReady receives a resource.
        view.visibility = View.GONE
        return false
    }

}
