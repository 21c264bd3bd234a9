/*
 * Serves one contact row. A tap toggles the row's bean, mirrors the new state on the status image,
 * redraws the row and then calls the adapter callback, always in that order.
 */
package contact;

import android.view.View;

import elvizo.transfer.movetoios.clone.home.fragment.contact.SelectContactFragment;

/**
 * Tapping a contact row flips its tick, redraws the row and lets the adapter's callback refresh
 * the select-all icon, the title and the Done button and hand the selection over.
 */
public class ContactClickListener implements View.OnClickListener {
    public final SelectContactFragment.ContactAdapter.ContactViewHolder holder;
    public final SelectContactFragment.ContactShowBean data;
    public final SelectContactFragment.ContactAdapter adapter;
    /**
     * The adapter position captured when the listener was made; notifyItemChanged uses it as it
     * is.
     */
    public final int position;

    public ContactClickListener(SelectContactFragment.ContactAdapter.ContactViewHolder holder,
                                SelectContactFragment.ContactShowBean data,
                                SelectContactFragment.ContactAdapter adapter,
                                int position) {
        this.holder = holder;
        this.data = data;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        data.setSelected(!data.getSelected());
        // Set from the bean after the flip, so the icon and the data always agree.
        holder.getStatusImg().setSelected(data.getSelected());
        adapter.notifyItemChanged(position);
        // Called last, so the callback sees the new selection and the redrawn row.
        adapter.getCallback().invoke();
    }
}
