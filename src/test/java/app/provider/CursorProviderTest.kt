/*
 * Queries the CursorProvider instance directly, without a ContentResolver. A directories URI gets
 * a one-row, seven-column cursor whose first three columns are strings and last four are ints. The
 * same path with a query string added, or a null URI, gets null.
 */
package app.provider

import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** CursorProvider answers only a directories URI, with its one fixed row. */
@RunWith(RobolectricTestRunner::class)
class CursorProviderTest {

    @Test
    fun directoriesUriGetsTheOneRow() {
        val cursor = CursorProvider.getInstance().query(Uri.parse("content://com.android.contacts/directories"))
        assertEquals(1, cursor.count)
        assertEquals(7, cursor.columnCount)
        cursor.moveToFirst()
        assertEquals("CCCOUNT_NAME", cursor.getString(0))
        assertEquals("CCCOUNT_TYPE", cursor.getString(1))
        assertEquals("CISPLAY_NAME", cursor.getString(2))
        assertEquals(listOf(0, 1, 1, 1), (3..6).map { cursor.getInt(it) })
    }

    @Test
    fun otherOrMissingUriGetsNull() {
        // Only a query string is added here, and that alone is enough for the provider to answer
        // null, so the URI is matched on more than its path.
        assertNull(CursorProvider.getInstance().query(Uri.parse("content://com.android.contacts/directories?limit=1")))
        assertNull(CursorProvider.getInstance().query(null))
    }
}
