/*
 * Builds each filler component under Robolectric and checks what it visibly does. The activity
 * finishes during create, the job service returns false from both job callbacks, the intent
 * service returns no binder, and the instrumentation marks the CursorProvider initialized. Three
 * tests also check that FiltoBaseApplication.gResultString became non-null, which is why it is
 * cleared before every test.
 */
package com.gg.filtobase

import android.os.Bundle
import app.provider.CursorProvider
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The filler components declared in the manifest start and run their passes. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FillerComponentsTest {

    @Before
    fun clear() {
        // A static value shared across tests; clearing it means a non-null value afterwards was
        // set by the component under test.
        FiltoBaseApplication.gResultString = null
    }

    @Test
    fun reservedActivityRunsItsPassesAndFinishesItself() {
        // Only create() is run; the activity is already finishing without being started or
        // resumed.
        val activity = Robolectric.buildActivity(ReservedActivity::class.java).create().get()
        assertTrue(activity.isFinishing)
        assertNotNull(FiltoBaseApplication.gResultString)
    }

    @Test
    fun jobServiceEndsEveryJobAtOnce() {
        val service = Robolectric.buildService(FilltoJobService::class.java).create().get()
        // Returning false from onStartJob tells the job scheduler the job is already done, with no
        // work left running.
        assertFalse(service.onStartJob(null))
        assertNotNull(FiltoBaseApplication.gResultString)
        assertFalse(service.onStopJob(null))
        // Called only to show that it does not throw at level 0.
        service.onTrimMemory(0)
    }

    @Test
    fun intentServiceOffersNoBinder() {
        val service = Robolectric.buildService(FilltoIntentService::class.java).create().get()
        assertNull(service.onBind(null))
    }

    @Test
    fun instrumentationMarksTheCursorProvider() {
        // onCreate is called directly on a new instance, not through an instrumentation runner.
        FilltoFilterTest().onCreate(Bundle())
        assertTrue(CursorProvider.getInstance().initialized)
        assertNotNull(FiltoBaseApplication.gResultString)
    }
}
