/*
 * Adapts one Boolean LiveData to the effect adapter, with kind choosing which of three feeds it
 * handles.
 */
package app.editor.loader

import androidx.lifecycle.Observer

class EffectObserver(
    private val kind: Int,
    private val loader: EffectLoader,
) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        when (kind) {
            0 -> {
                val adapter = loader.fragment.effectAdapter
                // Refreshes only on a real change to the subscription flag.
                if (adapter.userSub != value) {
                    adapter.userSub = value
                    adapter.notifyDataSetChanged()
                }
            }
            1 -> loader.fragment.effectAdapter.showItemClickStatus = value
            // Kinds 1 and 2 write the same flag, so whichever fires last wins.
            2 -> loader.fragment.effectAdapter.showItemClickStatus = value
            else -> throw NullPointerException()
        }
    }

}
