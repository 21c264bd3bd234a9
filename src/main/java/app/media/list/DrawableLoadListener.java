package app.media.list;

import elvizo.transfer.movetoios.clone.R;
import elvizo.transfer.movetoios.clone.home.view.MediaThumbnail;
import elvizo.transfer.movetoios.clone.home.view.RoundImageView;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;
import kotlin.jvm.internal.Intrinsics;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

/**
 * Load callbacks that put a finished drawable into the thumbnail's image view.
 */
public final class DrawableLoadListener implements RequestListener {
    
    public final MediaThumbnail thumbnail;
    
    public DrawableLoadListener(MediaThumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }
    
    @Override
    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
        return false;
    }
    
    @Override
    public boolean onResourceReady(Object resource, Object model, Target target,
                     boolean isFromMemoryCache, boolean isFirstResource) {
        // The cast sits outside the try, so a resource that is not a GlideDrawable throws instead
        // of being caught.
        GlideDrawable drawable = (GlideDrawable) resource;
        RoundImageView view = (RoundImageView)thumbnail.findCachedView(R.id.item_media_thumbnail_iv);
        Intrinsics.checkNotNullExpressionValue(view, "item_media_thumbnail_iv");
        try {
            view.setImageDrawable(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns true whether or not setImageDrawable threw. The failure callback onException
        // always returns false.
        return true;
    }
}
