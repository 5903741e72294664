/*
 * Holds a shared text string and an enabled flag, both globally mutable.
 */
package app.share

object ShareState {
    
    var text: String = ""
    
    var enabled = false
}
