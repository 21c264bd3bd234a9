/*
 * Lazy lookup for PhotoAdapter's holder: each invoke searches the item view for the delete icon
 * and returns it as an ImageView.
 */
package app.feedback3;

import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import android.widget.ImageView;

import elvizo.transfer.movetoios.clone.R;

public final class DeleteImageFinder extends Lambda implements Function0 {
    public final View view;

    @Override
    public Object invoke() {
        return (ImageView) this.view.findViewById(R.id.delete_img);
    }

    public DeleteImageFinder(View view) {
        super(0);
        this.view = view;
    }
}
