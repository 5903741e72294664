/*
 * Exercises AndroidLoggerFactory's tag shortening and AndroidLogger's "{}" message formatting
 * under Robolectric, reading the output back through ShadowLog. Loggers come from the shared
 * LoggerHub factory.
 */
package app.logging.android

import android.util.Log
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** The SLF4J-style Android logger copy: tags within 23 characters and "{}" formatting. */
@RunWith(RobolectricTestRunner::class)
class AndroidLoggerTest {

    private val factory = LoggerHub.instance.factory

    @Test
    fun longNamesAreShortenedToATag() {
        // Names that shorten to the same tag get the same logger instance; each package segment
        // here becomes its first letter plus '*'. A null name is treated like "null".
        assertSame(factory.getLogger("o*.e*.u*.MyClassName"), factory.getLogger("org.example.util.MyClassName"))
        assertSame(factory.getLogger("null"), factory.getLogger(null))
        // A 25-character class name keeps its last 22 characters behind a '*', giving 23 in all.
        assertEquals("*" + "VeryLongClassNameForTagsX".takeLast(22), AndroidLoggerFactory.shortName("a.VeryLongClassNameForTagsX"))
        assertEquals("Short", AndroidLoggerFactory.shortName("a.b.Short"))
    }

    @Test
    fun placeholdersAreFilledAndEscapesKept() {
        val logger = factory.getLogger("FmtTag") as AndroidLogger
        // An array argument is printed element-wise as [2, 3].
        logger.warn("a {} b {}", 1, arrayOf(2, 3))
        // A single backslash makes the next "{}" literal; a doubled backslash prints one backslash
        // and the placeholder is still filled.
        logger.warn("x \\{} y {}", 4)
        logger.warn("x \\\\{}", 5)
        val failure = IllegalStateException("boom")
        // A trailing throwable fills no placeholder: the second "{}" stays as written, and the
        // exception follows the message after a newline.
        logger.warn("c {} {}", 6, failure)
        val msgs = ShadowLog.getLogsForTag("FmtTag").map { it.msg }
        assertEquals("a 1 b [2, 3]", msgs[0])
        assertEquals("x {} y 4", msgs[1])
        assertEquals("x \\5", msgs[2])
        assertTrue(msgs[3].startsWith("c 6 {}\n" + IllegalStateException::class.java.name + ": boom"))
        assertTrue(ShadowLog.getLogsForTag("FmtTag").all { it.type == Log.WARN })
    }
}
