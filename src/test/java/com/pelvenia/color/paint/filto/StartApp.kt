package com.pelvenia.color.paint.filto

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.sync.ContentServerStandIn
import com.pelvenia.color.paint.filto.activity.MediaLibraryStandIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start command (README): runs the app in Robolectric, its host here. Starts the content
 * server's stand-in and points the app's server setting at it, launches the manifest's launcher
 * activity (Robolectric made ZApp from the manifest), follows each activity it starts, runs the
 * main looper until the screen's texts stop changing, then writes target/screens/<activity>.png
 * and prints the activity's name and the texts on screen. Not a test: run it by name.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
class StartApp {

    @Test
    fun run() {
        ContentServerStandIn.url
        val app = RuntimeEnvironment.getApplication()
        // The device's media library: a few real photos and a video, readable once the user allows it.
        MediaLibraryStandIn.fill(app.getExternalFilesDir(null)!!)
        Robolectric.setupContentProvider(MediaLibraryStandIn::class.java, "media")
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The system's sticky connectivity broadcast, which the home screen's sync waits for.
        app.sendStickyBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var activity: Activity? = null
        while (intent != null) {
            activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            intent = shadowOf(activity).nextStartedActivity
        }
        var last = emptyList<String>()
        var stable = 0
        while (stable < 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
            val texts = texts(activity!!.window.decorView)
            stable = if (texts == last) stable + 1 else 0
            last = texts
        }
        val root = activity!!.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/screens/${activity.javaClass.simpleName}.png").apply { parentFile!!.mkdirs() }
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("activity: ${activity.javaClass.name}")
        println("screen: $png")
        last.forEach { println("text: $it") }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotEmpty() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
