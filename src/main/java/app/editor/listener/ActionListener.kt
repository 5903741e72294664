/*
 * Callback contract with one no-argument onAction method.
 */
package app.editor.listener

interface ActionListener {
    fun onAction(): Unit
}
