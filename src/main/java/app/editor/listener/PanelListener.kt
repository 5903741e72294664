/*
 * Callback contract with paired show and hide notifications.
 */
package app.editor.listener

interface PanelListener {
    fun onPanelShow(): Unit
    fun onPanelHide(): Unit
}
