/*
 * Lazy lookup for the photo image: each invoke finds the view by id in the item view and returns
 * it cast to ImageView.
 */
package app.feedback3;

import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import android.widget.ImageView;

import elvizo.transfer.movetoios.clone.R;

public final class PhotoImageFinder extends Lambda implements Function0 {
    public final View view;

    @Override
    public Object invoke() {
        return (ImageView) this.view.findViewById(R.id.photo_iv);
    }

    public PhotoImageFinder(View view) {
        super(0);
        this.view = view;
    }
}
