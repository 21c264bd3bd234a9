/*
 * RecyclerView decoration that gives each item a 1dp margin on all four sides, converted to pixels
 * with DpUtils against the stored context. The offsets are the same whatever the item's position.
 */
package app.media.list;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import display.DpUtils;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public final Context context;
    
    public SpacingItemDecoration(Context context) {
        super();
        this.context = context;
    }
    
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(outRect, "outRect");
        Intrinsics.checkNotNullParameter(state, "state");
        ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        
        outRect.set(0, 0, 0, 0);
        
        // Neighbouring items each add 1dp, so the gap between two items is 2dp, while the list's
        // outer edges get 1dp.
        outRect.left  = DpUtils.dpToPx(context, 1f);
        outRect.right = DpUtils.dpToPx(context,1f);
        outRect.top = DpUtils.dpToPx(context,1f);
        outRect.bottom = DpUtils.dpToPx(context,1f);
    }
}
