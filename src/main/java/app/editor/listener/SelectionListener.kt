/*
 * Callback contract with paired selected and deselected notifications.
 */
package app.editor.listener

interface SelectionListener {
    fun onSelected(): Unit
    fun onDeselected(): Unit
}
