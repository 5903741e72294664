package app.analytics

import android.content.Context
import android.util.Log
import java.util.UUID

/**
 * Analytics facade. Events and user properties are recorded locally in the log, tagged with the
 * install's distinct id; nothing is sent over the network.
 */
object EventTracker {
    private const val TAG = "EventTracker"
    private const val PREFS = "event_tracker"
    private const val KEY_DISTINCT_ID = "distinct_id"

    /** The analytics identity of this install. */
    class Sdk(val distinctId: String)

    private var sdk: Sdk? = null

    /** The distinct id is a random UUID made on first use and kept in SharedPreferences. */
    @JvmStatic
    @Synchronized
    fun getSdk(context: Context): Sdk {
        sdk?.let { return it }
        val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val id = prefs.getString(KEY_DISTINCT_ID, null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString(KEY_DISTINCT_ID, it).apply() }
        return Sdk(id).also { sdk = it }
    }

    /** Records [eventName] with its properties given as key, value, key, value, … */
    @JvmStatic
    fun trackEvent(eventName: String, page: Context?, vararg params: Any?) {
        Log.i(TAG, "[${distinctId(page)}] event $eventName ${pairs(params)}")
    }

    @JvmStatic
    fun trackPageView(page: String, context: Context?) {
        Log.i(TAG, "[${distinctId(context)}] page_view $page")
    }

    /** A paywall event: "n_subscribe_" + [action] with the entry source and page of the paywall. */
    @JvmStatic
    fun trackSubscribeEvent(
        action: String,
        source: String,
        page: String,
        context: Context?,
        subPeriod: String = "",
        tag: String = "",
        chan: String = "",
        placement: String = "",
        ext: String = ""
    ) {
        trackEvent(
            "n_subscribe_$action", context,
            "ent_source", source, "ent_page", page, "sub_period", subPeriod,
            "tag", tag, "chan", chan, "placement", placement, "ext", ext
        )
    }

    /** One use of an editing [function] on a [source] ("photo"/"video") media. */
    @JvmStatic
    fun trackUseOperation(function: String, source: String, activity: Context?) {
        trackEvent("n_use_operation", activity, "name", function, "source", source)
    }

    /** Sets user properties given as key, value, key, value, … */
    @JvmStatic
    fun setUserProperties(context: Context?, vararg properties: Any?) {
        Log.i(TAG, "[${distinctId(context)}] user_set ${pairs(properties)}")
    }

    private fun distinctId(context: Context?): String = context?.let { getSdk(it).distinctId } ?: ""

    private fun pairs(params: Array<out Any?>): String =
        (params.indices step 2).joinToString(", ", "{", "}") { "${params[it]}=${params.getOrNull(it + 1)}" }
}
