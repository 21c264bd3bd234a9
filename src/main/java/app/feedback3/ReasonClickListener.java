/*
 * Toggles one reason on tap: it flips the selected flag, updates the row's two text views through
 * the adapter, and then calls the adapter's callback.
 */
package app.feedback3;

import android.view.View;

public final class ReasonClickListener implements View.OnClickListener {
    public final ReasonAdapter.ReasonViewHolder holder;
    public final ReasonAdapter adapter;
    public final ReasonType reason;


    @Override
    public final void onClick(View view) {
        ReasonType reason = this.reason;
        // The model changes before the callback runs, so the callback sees the new value.
        boolean selected = !reason.selected;
        reason.selected = selected;
        adapter.updateSelection(holder, selected);
        adapter.onSelectionChanged.invoke();
    }

    public ReasonClickListener(ReasonAdapter reasonAdapter, ReasonType reasonType, ReasonAdapter.ReasonViewHolder viewHolder) {
        this.adapter = reasonAdapter;
        this.reason = reasonType;
        this.holder = viewHolder;
    }

}
