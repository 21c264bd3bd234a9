/*
 * Debounced handler for the third category: it reports content type 128 with index 2 and the flag
 * true, where CategoryClickListener passes false.
 */
package app.selectcontent;

import android.view.View;

import app.base.DebouncedClickListener;

import elvizo.transfer.movetoios.clone.home.fragment.content.SelectContentFragment;

public class ThirdCategoryClickListener extends DebouncedClickListener {
    public final SelectContentFragment fragment;

    public ThirdCategoryClickListener(SelectContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDebouncedClick(View v) {
        fragment.onTypeClicked(128, 2, true);
    }
}
