/*
 * Sets up and fills the media grid for one album. It reads album_name from the fragment arguments
 * and stores it as mediaType. It then wires the RecyclerView with a decoration, a three-column
 * grid and the fragment's adapter, and shows a progress bar while it asks the hosting
 * MediaEditorHost for that album's media. A non-empty list goes into the adapter and gets a
 * fast-scroll bar with a date label; a null or empty list shows the empty layout instead. Nothing
 * is set up without an album name or a context.
 */
package app.editor.loader

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.editor.listener.MediaEditorHost
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.decoration.DecorationMediaSel
import com.pelvenia.color.paint.filto.fragment.FragMediaSel
import com.pelvenia.color.paint.filto.view.ViewScrollBar

class MediaSelLoader(private val fragment: FragMediaSel) {
    suspend fun load() {
        val albumName = fragment.arguments?.getString("album_name")
        // mediaType is assigned before the null check, so a missing argument leaves it null.
        fragment.mediaType = albumName
        if (albumName != null) {
            fragment.context?.also { context ->
                fragment.view?.findViewById<RecyclerView>(R.id.rl_media)!!
                    .addItemDecoration(DecorationMediaSel())
                fragment.view?.findViewById<RecyclerView>(R.id.rl_media)!!.layoutManager =
                    GridLayoutManager(context, 3)
                fragment.view?.findViewById<RecyclerView>(R.id.rl_media)!!.adapter =
                    fragment.adapter
                // Clears any empty view left from an earlier load before the spinner is shown.
                fragment.adapter.removeEmptyView()
                fragment.view?.findViewById<ProgressBar>(R.id.pb_media_loading)!!
                    .visibility = View.VISIBLE
                (fragment.context as? MediaEditorHost)?.also { host ->
                    val mediaList = host.getMediaSourcesByType(albumName)
                    if (mediaList.isNullOrEmpty()) {
                        // Passing null clears the adapter's data, so only the empty layout is
                        // shown.
                        fragment.adapter.setNewInstance(null)
                        fragment.adapter.setEmptyView(com.video.editor.filto.R.layout.adapter_media_empty)
                    } else if (mediaList.size > 0) {
                        fragment.adapter.setNewInstance(mediaList)
                        val scrollBar =
                            fragment.view?.findViewById<ViewScrollBar>(R.id.v_media_scroll_bar)!!
                        val recyclerView = fragment.view?.findViewById<RecyclerView>(R.id.rl_media)!!
                        // Attach the fast-scroll bar and its date label to the media list
                        scrollBar.dateView =
                            scrollBar.findViewById<TextView>(com.video.editor.filto.R.id.tv_media_date)
                        scrollBar.dateGroup =
                            scrollBar.findViewById<Group>(com.video.editor.filto.R.id.group_scroll_bar_date)
                        scrollBar.recyclerView = recyclerView
                        // One listener instance is both stored on the scroll bar and registered on
                        // the list, so both refer to the same object.
                        val listener = ViewScrollBar.ListViewScrollListener(
                            scrollBar.context,
                            scrollBar,
                            scrollBar.dateView
                        )
                        scrollBar.scrollListener = listener
                        scrollBar.recyclerView?.addOnScrollListener(listener)
                        (scrollBar.recyclerView?.layoutManager as? GridLayoutManager)?.also {
                            // Lets the grid estimate its scroll range from spans, so the bar's
                            // size and position follow rows rather than single items.
                            it.isUsingSpansToEstimateScrollbarDimensions = true
                        }
                    } else {
                        fragment.adapter.setNewInstance(null)
                        fragment.adapter.setEmptyView(com.video.editor.filto.R.layout.adapter_media_empty)
                    }
                    // Hides the spinner after either branch has set the adapter's content.
                    fragment.view?.findViewById<ProgressBar>(R.id.pb_media_loading)!!
                        .visibility = View.GONE
                }
            }
        }
    }
}
