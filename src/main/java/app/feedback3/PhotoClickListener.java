/*
 * Reports a click on a photo tile to the adapter's listener, passing the position captured when
 * the listener was built at bind time.
 */
package app.feedback3;

import android.view.View;

public final class PhotoClickListener implements View.OnClickListener {
    public final int position;

    public PhotoClickListener(PhotoAdapter photoAdapter, int position) {
        this.photoAdapter = photoAdapter;
        this.position = position;
    }

    public final PhotoAdapter photoAdapter;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.photoAdapter.listener.onPhotoClick(this.position);
    }
}
