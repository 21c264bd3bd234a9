/*
 * Lazy lookup for the photo card: each invoke finds the card by id in the item view.
 * PhotoViewHolder wraps it in LazyKt.lazy, so the search runs only once.
 */
package app.feedback3;

import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.google.android.material.card.MaterialCardView;

import elvizo.transfer.movetoios.clone.R;

public final class PhotoCardFinder extends Lambda implements Function0 {
    public final View view;

    @Override
    public Object invoke() {
        return (MaterialCardView) this.view.findViewById(R.id.photo_cv);
    }

    public PhotoCardFinder(View view) {
        super(0);
        this.view = view;
    }
}
