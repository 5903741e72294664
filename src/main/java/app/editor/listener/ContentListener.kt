/*
 * Callback contract for content start, stop and path-change notifications.
 */
package app.editor.listener

interface ContentListener {
    fun onContentStart()
    fun onContentStop()
    fun onContentPathChanged(path: String)
}
