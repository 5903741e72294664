package com.pelvenia.color.paint.filto.service

import android.content.Context
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Push: every incoming intent is marked open_push, and a new token is handed to Adjust. */
@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {

    @Test
    fun newTokenIntentIsMarkedAndTheTokenReachesAdjust() {
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        val intent = Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "fcm-token-1")

        service.handleIntent(intent)

        assertTrue(intent.getBooleanExtra("open_push", false))
        // Adjust keeps a push token it received in its own preferences until its session sends it.
        val adjustPrefs = service.getSharedPreferences("adjust_preferences", Context.MODE_PRIVATE)
        assertEquals("fcm-token-1", adjustPrefs.getString("push_token", null))
    }
}
