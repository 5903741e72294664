/*
 * Runs one of two actions on a GiphySearchBar, chosen by id. Id 0 sets the search input's text to
 * null. Id 1 passes the current input text to the search click action, then calls c when
 * getHideKeyboardOnSearch is true. Other ids throw NullPointerException.
 */
package unnamed;

import android.view.View;

import com.giphy.sdk.ui.views.GiphySearchBar;

public final class SearchBarClickListener implements View.OnClickListener {
    public final int id;
    public final Object target;

    public SearchBarClickListener(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int id = this.id;
        if (id != 0) {
            if (id != 1) {
                throw null;
            }
            ((GiphySearchBar) this.target).getOnSearchClickAction()
                    .invoke(((GiphySearchBar) this.target).getSearchInput().getText().toString());
            if (((GiphySearchBar) this.target).getHideKeyboardOnSearch()) {
                ((GiphySearchBar) this.target).c();
            }
            return;
        }
        ((GiphySearchBar) this.target).getSearchInput().setText((CharSequence) null);
    }
}
