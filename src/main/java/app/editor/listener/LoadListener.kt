/*
 * Callback contract with separate start, end and error signals for loading.
 */
package app.editor.listener

interface LoadListener {
    fun onLoadStart()
    fun onLoadEnd()
    fun onLoadError()
}
