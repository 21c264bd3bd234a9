/*
 * Click handler, not debounced, that maps a category index to a content type code and passes both
 * to the fragment with the last flag false.
 */
package app.selectcontent;

import android.view.View;

import elvizo.transfer.movetoios.clone.home.fragment.content.SelectContentFragment;

public class CategoryClickListener implements View.OnClickListener{
    @Override
    public void onClick(View v) {
        // category index 0..3 maps to type 2, 4, 128, 256
        int type = category != 0
                ? (category == 1 ? 4 : (category == 2 ? 128 : 256))
                : 2;
        // Any index other than 0, 1 or 2 maps to 256, e.g. category 3 or 7 both send type 256.
        fragment.onTypeClicked(type, category, false);
    }

    public final SelectContentFragment fragment;
    public final int category;

    public CategoryClickListener(SelectContentFragment fragment, int category) {
        this.fragment = fragment;
        this.category = category;
    }
}
