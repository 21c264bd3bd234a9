/*
 * Debounced handler for the fourth category: it reports content type 256 with index 3 and the flag
 * true, where CategoryClickListener passes false.
 */
package app.selectcontent;

import android.view.View;

import app.base.DebouncedClickListener;

import elvizo.transfer.movetoios.clone.home.fragment.content.SelectContentFragment;

public class FourthCategoryClickListener extends DebouncedClickListener {
    public final SelectContentFragment fragment;
    public FourthCategoryClickListener(SelectContentFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onDebouncedClick(View v) {
        fragment.onTypeClicked(256, 3, true);
    }
}
