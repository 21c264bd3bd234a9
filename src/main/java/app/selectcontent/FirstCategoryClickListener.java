/*
 * Debounced handler for the first category: it reports content type 2 with index 0 and the flag
 * true, where CategoryClickListener passes false.
 */
package app.selectcontent;

import android.view.View;

import app.base.DebouncedClickListener;

import elvizo.transfer.movetoios.clone.home.fragment.content.SelectContentFragment;

public class FirstCategoryClickListener extends DebouncedClickListener {
    public final SelectContentFragment fragment;

    public FirstCategoryClickListener(SelectContentFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onDebouncedClick(View v) {
        fragment.onTypeClicked(2, 0, true);
    }
}
