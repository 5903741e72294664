/*
 * Closes any number of nullable Closeables in turn, skipping nulls and swallowing each failure so
 * the later ones still close.
 */
package app.analytics2

import java.io.Closeable

object CloseUtils{
    // Closes each non-null stream, ignoring errors.
    @JvmStatic
    fun closeAll(vararg stream: Closeable?) {
        for (cl in stream) {
            if (cl != null) {
                try {
                    cl.close()
                } catch (ignore: Exception) {
                }
            }
        }
    }
}
