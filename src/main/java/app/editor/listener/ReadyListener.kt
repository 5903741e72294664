/*
 * Callback contract with a single no-argument onReady signal.
 */
package app.editor.listener

interface ReadyListener {
    fun onReady()
}
