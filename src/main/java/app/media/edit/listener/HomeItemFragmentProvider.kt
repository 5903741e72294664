package app.media.edit.listener

import androidx.fragment.app.Fragment
import com.pelvenia.color.paint.filto.fragment.FragHomeItem

object HomeItemFragmentProvider {
    /**
     * The placeholder page of fl_mock_pager until the categories are loaded: category "-2" only
     * sets up the grid and loads nothing.
     */
    val factory: () -> Fragment = { FragHomeItem.newInstance("-2", "") }
}
