package app.media.list;

import elvizo.transfer.movetoios.clone.R;
import elvizo.transfer.movetoios.clone.home.view.MediaThumbnail;
import elvizo.transfer.movetoios.clone.home.view.RoundImageView;

import c4.c_2;

import e4.a_2;
import e4.f_2;

import u3.b_2;

/**
 * Same handling as DrawableLoadListener, used for a separate load path.
 */
public final class UriLoadListener implements c_2 {
    
    public final MediaThumbnail thumbnail;
    
    public UriLoadListener(MediaThumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }
    
    @Override
    public boolean b(Exception e, Object model, a_2 target, boolean isFirstResource) {
        return false;
    }
    
    @Override
    public boolean a(Object resource, Object model, a_2 target,
                     boolean isFromMemoryCache, boolean isFirstResource) {
        // The cast is outside the try; only a failure while setting the image is caught and
        // printed.
        b_2 drawable = (b_2) resource;
        RoundImageView view = (RoundImageView)thumbnail.findCachedView(R.ViewIds.item_media_thumbnail_iv);
        f_2.d(view, "item_media_thumbnail_iv");
        try {
            view.setImageDrawable(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always true after the image is handled here, even if setting it threw.
        return true;
    }
}
