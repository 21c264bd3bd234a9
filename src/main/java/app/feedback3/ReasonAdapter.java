/*
 * Lists feedback reasons. Each row holds two text views with the same content, and only one is
 * visible at a time: one for the selected look, the other for the unselected look. Tapping a row
 * flips the reason's selected flag, swaps which text is visible and then calls onSelectionChanged,
 * so the caller can read the updated reasons list. The rtl flag picks the row layout.
 */
package app.feedback3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import elvizo.transfer.movetoios.clone.R;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

public final class ReasonAdapter extends RecyclerView.Adapter {


    /**
     * The same list the caller holds; ReasonClickListener changes each item's selected flag in
     * place.
     */
    public ArrayList<ReasonType> reasons;
    /**
     * Invoked after every tap, once both the model and the row have been updated.
     */
    public final Function0<Unit> onSelectionChanged;
    public final boolean rtl;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(rtl ? R.layout.fb_item_rcv_reason_type_rtl : R.layout.fb_item_rcv_reason_type, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare…ason_type, parent, false)");
        return new ReasonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ReasonViewHolder holder = (ReasonViewHolder) viewHolder;
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        ReasonType reason = reasons.get(position);
        Intrinsics.checkExpressionValueIsNotNull(reason, "data[position]");
        // Both texts get the same content, so toggling visibility only changes which of the two
        // looks is shown.
        holder.selectText.setText(reason.content);
        holder.unselectText.setText(reason.content);
        // Needed on every bind, because a reused holder may still show an earlier row's state.
        updateSelection(holder, reason.selected);
        // A new listener on each bind ties taps to this row's reason and holder.
        holder.itemView.setOnClickListener(new ReasonClickListener(this, reason, holder));
    }

    @Override
    public int getItemCount() {
        return reasons.size();
    }

    public ReasonAdapter(boolean rtl, ArrayList<ReasonType> reasons, Function0<Unit> onSelectionChanged) {
        this.rtl = rtl;
        this.reasons = reasons;
        this.onSelectionChanged = onSelectionChanged;
    }

    public final class ReasonViewHolder extends RecyclerView.ViewHolder {
        public TextView selectText;
        public TextView unselectText;

        public ReasonViewHolder(View view) {
            super(view);
            View selectView = view.findViewById(R.id.select_tv);
            Intrinsics.checkExpressionValueIsNotNull(selectView, "view.findViewById(R.id.select_tv)");
            this.selectText = (TextView) selectView;
            View unselectView = view.findViewById(R.id.unselect_tv);
            Intrinsics.checkExpressionValueIsNotNull(unselectView, "view.findViewById(R.id.unselect_tv)");
            this.unselectText = (TextView) unselectView;
        }
    }
    /**
     * INVISIBLE keeps the hidden text's space, so the row keeps its size when toggled.
     */
    public final void updateSelection(ReasonViewHolder holder, boolean selected) {
        if (selected) {
            holder.selectText.setVisibility(View.VISIBLE);
            holder.unselectText.setVisibility(View.INVISIBLE);
            return;
        }
        holder.selectText.setVisibility(View.INVISIBLE);
        holder.unselectText.setVisibility(View.VISIBLE);
    }
}
