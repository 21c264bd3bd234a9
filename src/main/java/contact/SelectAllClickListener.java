/*
 * The icon's own selected state drives the change: one tap inverts it and writes that value to
 * every contact row, ignoring each row's current tick.
 */
package contact;

import android.view.View;

import elvizo.transfer.movetoios.clone.home.fragment.contact.SelectContactFragment;

/**
 * Select-all icon of the contact picker: flips the icon and gives every contact row (not the
 * letter titles) the new state, then refreshes the title and Done button and hands the selection
 * over.
 */
public class SelectAllClickListener implements View.OnClickListener {
    public final SelectContactFragment fragment;

    public SelectAllClickListener(SelectContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        View selectAllView = fragment.selectAllImageView();
        // The new state is based on the icon, not on the rows: with the icon off and some rows
        // ticked, a tap ticks every row.
        boolean selected = !selectAllView.isSelected();
        selectAllView.setSelected(selected);
        SelectContactFragment.ContactAdapter adapter = fragment.contactAdapter();
        for (SelectContactFragment.ContactShowBean item : adapter.getDatas()) {
            if (item.getShowType() == SelectContactFragment.ContactAdapter.TYPE_CONTENT) {
                item.setSelected(selected);
            }
        }
        // notifyDataSetChanged redraws every row, because any of them may have changed.
        adapter.notifyDataSetChanged();
        fragment.updateTitleAndDone();
        fragment.notifySelectChanged();
    }
}
