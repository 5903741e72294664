/*
 * Resumes the view's scrolling by clearing its stop flag and sending message 100 to its handler.
 */
package app.ui.thumbnail

import com.pelvenia.color.paint.filto.view.AutoScrollRecyclerView

class ScrollRestarter(private val recyclerView: AutoScrollRecyclerView?) : Runnable {
    override fun run() {
        recyclerView!!.setStop(false)
        recyclerView.scrollHandler.sendEmptyMessage(100)
    }
}
