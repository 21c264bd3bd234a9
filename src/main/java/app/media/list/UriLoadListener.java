/*
 * Glide request listener that shows a loaded GlideDrawable in the thumbnail's round image view.
 * That view is looked up by id through the thumbnail's view cache on each success.
 */
package app.media.list;

import elvizo.transfer.movetoios.clone.R;
import elvizo.transfer.movetoios.clone.home.view.MediaThumbnail;
import elvizo.transfer.movetoios.clone.home.view.RoundImageView;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;
import kotlin.jvm.internal.Intrinsics;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

public final class UriLoadListener implements RequestListener {
    
    public final MediaThumbnail thumbnail;
    
    public UriLoadListener(MediaThumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }
    
    @Override
    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
        // False lets Glide pass the failure on to the target's own handling.
        return false;
    }
    
    @Override
    public boolean onResourceReady(Object resource, Object model, Target target,
                     boolean isFromMemoryCache, boolean isFirstResource) {
        // A resource of any other type throws ClassCastException here, outside the try.
        GlideDrawable drawable = (GlideDrawable) resource;
        RoundImageView view = (RoundImageView)thumbnail.findCachedView(R.id.item_media_thumbnail_iv);
        // Throws if the thumbnail has no such view, before any image is set.
        Intrinsics.checkNotNullExpressionValue(view, "item_media_thumbnail_iv");
        try {
            view.setImageDrawable(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // True tells Glide the resource has been handled, so the target's own handler is not
        // called. This holds even when setImageDrawable threw.
        return true;
    }
}
