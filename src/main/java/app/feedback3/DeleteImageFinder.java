package app.feedback3;

import android.view.View;
import android.widget.ImageView;

import elvizo.transfer.movetoios.clone.R;

/**
 * Finds the delete icon (R.id.delete_img) in the given item view.
 */
public final class DeleteImageFinder extends pe.h_2 implements oe.a_2 {
    public final View view;

    @Override
    public Object c() {
        return (ImageView) this.view.findViewById(R.id.delete_img);
    }

    public DeleteImageFinder(View view) {
        super(0);
        this.view = view;
    }
}
