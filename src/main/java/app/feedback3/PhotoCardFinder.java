package app.feedback3;

import android.view.View;

import com.google.android.material.card.MaterialCardView;

import elvizo.transfer.movetoios.clone.R;

/**
 * Finds the photo card (R.id.photo_cv) in the given item view.
 */
public final class PhotoCardFinder extends pe.h_2 implements oe.a_2 {
    public final View view;

    @Override
    public Object c() {
        return (MaterialCardView) this.view.findViewById(R.id.photo_cv);
    }

    public PhotoCardFinder(View view) {
        super(0);
        this.view = view;
    }
}
