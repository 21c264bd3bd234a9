/*
 * Glide request listener that shows a successfully loaded bitmap in the thumbnail's round image
 * view, found by id through the thumbnail's view cache. Any exception thrown while setting the
 * image is printed rather than passed on.
 */
package app.media.list;

import android.graphics.Bitmap;

import elvizo.transfer.movetoios.clone.R;
import elvizo.transfer.movetoios.clone.home.view.MediaThumbnail;
import elvizo.transfer.movetoios.clone.home.view.RoundImageView;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

public final class BitmapLoadListener implements RequestListener {
    public final MediaThumbnail thumbnail;
    
    public BitmapLoadListener(MediaThumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }
    
    @Override
    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
        // Returning false means the listener has not handled the failure, so Glide goes on to the
        // target's own failure handling.
        return false;
    }
    
    @Override
    public boolean onResourceReady(Object resource, Object model, Target target,
                     boolean isFromMemoryCache, boolean isFirstResource) {
        // The cast sits outside the try, so a resource that is not a Bitmap throws
        // ClassCastException out of the callback.
        Bitmap bitmap = (Bitmap) resource;
        try {
            ((RoundImageView)thumbnail.findCachedView(R.id.item_media_thumbnail_iv)).setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always true on success; onException always returns false.
        return true;
    }
}
