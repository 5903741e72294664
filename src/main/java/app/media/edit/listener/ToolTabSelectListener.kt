/*
 * Handles tool tab picks in the media editor: it debounces rapid picks, logs which tool was chosen
 * and opens that tool's panel.
 */
package app.media.edit.listener

import app.analytics.EventTracker
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit
import com.pelvenia.color.paint.filto.media.VideoView
import com.google.android.material.tabs.TabLayout
import com.video.editor.filto.R.string

internal class ToolTabSelectListener(private val editor: ActivityMediaEdit, private val toolTabArray: Array<String>) : TabLayout.OnTabSelectedListener {

    override fun onTabReselected(tab: TabLayout.Tab) {}

    override fun onTabSelected(tab: TabLayout.Tab) {
        // Picks within 300 ms of the last accepted pick are ignored, and the timestamp is not
        // updated for them, so picks at 0, 200 and 400 ms run the first and third.
        if (System.currentTimeMillis() - editor.durationMs < 300) return
        editor.durationMs = System.currentTimeMillis()

        val toolName = toolTabArray[tab.position]
        // Tab titles are matched against localized strings to get fixed event names; any title
        // that does not match logs unknown.
        val eventParam = when (toolName) {
            editor.getString(string.tool_trim) -> "trim"
            editor.getString(string.tool_filters) -> "filter"
            editor.getString(string.tool_effects) -> "effect"
            editor.getString(string.tool_canvas) -> "canvas"
            editor.getString(string.tool_stickers) -> "sticker"
            else -> "unknown"
        }
        EventTracker.trackEvent("n_tab_operation", editor, "name", eventParam, "source", editor.sourceType)

        val tabName = toolTabArray[tab.position]
        // Effect mode stays on only while the effects tab is active, and any selected sticker is
        // cleared before the panel switches.
        editor.isEffectMode = tabName == editor.getString(string.tool_effects)
        (editor.findChildView(R.id.vv_media) as VideoView?)?.clearStickerSelection()
        editor.showToolFragment(tabName)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}
}
