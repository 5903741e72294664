package com.pelvenia.color.paint.filto.activity

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.pelvenia.color.paint.filto.fragment.FragHomeItem
import com.video.editor.filto.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Starts the app from its launcher the way the system does, up to the home screen. */
object HomeLauncher {

    /** The launcher's start of home, and the home screen it opened, once its sync has ended. */
    fun launch(): Pair<Intent, ActivityHome> {
        // The system's sticky connectivity broadcast: registering for it starts home's sync.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        val chooser = Robolectric.buildActivity(ActivityChooser::class.java).setup().get()
        val intent = shadowOf(chooser).nextStartedActivity
        val home = Robolectric.buildActivity(ActivityHome::class.java, intent).setup().get()
        settle { home.findViewById<View>(R.id.vp_home_item).isShown || home.findViewById<View>(R.id.cl_home_error).isShown }
        return intent to home
    }

    /** Runs the main looper (and lets IO work go on) until [done], then a little longer. */
    fun settle(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) step()
        repeat(5) { step() }
    }

    private fun step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }

    /** The category page shown first, once its grid has its data. */
    fun firstPage(home: ActivityHome): RecyclerView {
        settle { home.supportFragmentManager.fragments.any { it is FragHomeItem && it.view != null && it.arguments?.getString("category") != "-2" } }
        val page = home.supportFragmentManager.fragments.first { it is FragHomeItem && it.arguments?.getString("category") != "-2" }
        val grid = page.requireView().findViewById<RecyclerView>(R.id.rl_home_item)
        settle { (grid.adapter?.itemCount ?: 0) > 0 && grid.childCount > 0 }
        return grid
    }

    fun banner(home: ActivityHome): RecyclerView =
        home.findViewById<ViewPager2>(R.id.vp_home_banner).getChildAt(0) as RecyclerView
}
