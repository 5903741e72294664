/*
 * Calls FragStickerSub.resetSearchView on the target fragment for both id 0 and id 1, so the two
 * ids behave the same. Any other id throws NullPointerException.
 */
package unnamed;

import android.view.View;

import com.pelvenia.color.paint.filto.fragment.FragStickerSub;

public final class StickerSubClickListener implements View.OnClickListener {
    public final int id;
    public final Object target;

    public StickerSubClickListener(int id, Object target) {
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
            FragStickerSub.resetSearchView((FragStickerSub) this.target);
            return;
        }
        FragStickerSub.resetSearchView((FragStickerSub) this.target);
    }
}
