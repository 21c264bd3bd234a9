/*
 * Sends a click on the add tile to the adapter's listener as onAddClick, reading the listener from
 * the adapter at click time.
 */
package app.feedback3;

import android.view.View;

public final class AddPhotoClickListener implements View.OnClickListener {
    public final PhotoAdapter photoAdapter;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.photoAdapter.listener.onAddClick();
    }

    public AddPhotoClickListener(PhotoAdapter photoAdapter) {
        this.photoAdapter = photoAdapter;
    }
}
