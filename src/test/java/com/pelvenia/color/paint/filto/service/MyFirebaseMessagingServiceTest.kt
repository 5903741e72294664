package com.pelvenia.color.paint.filto.service

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Process
import com.google.firebase.FirebaseApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Push: every incoming intent is marked open_push, a new token is handed to Adjust, and messages are taken in. */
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

    @Test
    fun notificationAndDataMessagesAreTakenInAndTheNotificationIsPosted() {
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        // The app is in the background, where Firebase posts a notification message itself.
        shadowOf(service.getSystemService(ActivityManager::class.java)).setProcesses(listOf(
            RunningAppProcessInfo(service.packageName, Process.myPid(), null).apply { importance = RunningAppProcessInfo.IMPORTANCE_CACHED }))
        fun message(id: String, vararg data: Pair<String, String>) =
            Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("google.message_id", id).apply { data.forEach { putExtra(it.first, it.second) } }

        service.handleIntent(message("m1", "gcm.n.e" to "1", "gcm.notification.title" to "New looks", "gcm.notification.body" to "Ten filters"))
        service.handleIntent(message("m2", "category" to "101"))

        val posted = shadowOf(service.getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals(listOf("New looks"), posted.map { it.extras.getString(Notification.EXTRA_TITLE) })
        // The app started Firebase from the project ids in its resources.
        assertEquals("filto-placeholder", FirebaseApp.getInstance().options.projectId)
    }
}
