/*
 * RecyclerView decoration that gives every photo tile the same inset on all four sides.
 */
package feedback;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing around the tiles of the photo grid.
 */
public class PhotoItemDecoration extends RecyclerView.ItemDecoration {
    public final int space;

    public PhotoItemDecoration(Context context) {
        // 4 dp converted once at construction; at density 3.0 that is 12 px, so neighbouring tiles
        // end up 24 px apart.
        space = Math.round(4 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space, space, space, space);
    }
}
