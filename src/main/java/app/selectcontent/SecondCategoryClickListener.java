/*
 * Debounced handler for the second category: it reports content type 4 with index 1 and the flag
 * true, where CategoryClickListener passes false.
 */
package app.selectcontent;

import android.view.View;

import app.base.DebouncedClickListener;

import elvizo.transfer.movetoios.clone.home.fragment.content.SelectContentFragment;

public class SecondCategoryClickListener extends DebouncedClickListener {
    @Override
    public void onDebouncedClick(View v) {
        fragment.onTypeClicked(4, 1, true);
    }
    public final SelectContentFragment fragment;
    public SecondCategoryClickListener(SelectContentFragment fragment) {
        this.fragment = fragment;
    }
}
