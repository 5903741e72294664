/*
 * Callback contract with paired scroll start and end notifications.
 */
package app.editor.listener

interface ScrollListener {
    fun onScrollStart(): Unit
    fun onScrollEnd(): Unit
}
