/*
 * Checks that LogDispatcher passes info and warn calls to each entry of its listeners array. The
 * After hook restores EMPTY_LISTENERS, so the shared static set never carries into another test.
 */
package logging.dispatch

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

/** LogDispatcher hands each message to every sink in the current set. */
class LogDispatcherTest {

    @After
    fun reset() {
        LogDispatcher.listeners = LogDispatcher.EMPTY_LISTENERS
    }

    @Test
    fun messagesGoToEverySinkOfTheCurrentSet() {
        val seen = mutableListOf<String>()
        val sink = object : LogDispatcher.LogSink() {
            override fun info(message: String, vararg details: Any?) { seen += "i:$message:${details.toList()}" }
            override fun warn(message: String, vararg details: Any?) { seen += "w:$message" }
        }
        // Logged before the sink is installed, so it must not appear in seen.
        LogDispatcher.info("dropped")
        // The same sink is listed twice, so it receives each message twice, giving the four
        // expected entries.
        LogDispatcher.listeners = arrayOf(sink, sink)
        LogDispatcher.info("hello", 1)
        LogDispatcher.warn("careful")
        assertEquals(listOf("i:hello:[1]", "i:hello:[1]", "w:careful", "w:careful"), seen)
    }
}
