/*
 * Binds one MediaItem to a tile with rounded corners. bindData stores the item and starts an
 * uncached Glide request, sized to a square, into the RoundImageView. It then sets the selection
 * icon and the duration label. Every child lookup goes through findCachedView, which keeps
 * findViewById results in viewCache so later lookups skip the tree search. The constructor
 * inflates the layout and gives the image a 6 dp corner radius and a dark gray background.
 * setImageLayoutParams and setPreviewClick let callers resize the tile and react to taps.
 */
package elvizo.transfer.movetoios.clone.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;

import elvizo.transfer.movetoios.clone.R;

import display.DpUtils;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import locale.LocaleHelper;

import app.media.folder.MediaItem;

import app.media.list.BitmapLoadListener;
import app.media.list.DrawableLoadListener;
import app.media.list.ThumbnailTapListener;
import app.media.list.UriLoadListener;

import app.feedback.VideoThumbnailDecoder;

public final class MediaThumbnail extends ConstraintLayout {

    public static final int DEFAULT_INDEX = 0;

    /**
     * The item from the latest bindData call, and null before the first one; getData returns it.
     */
    public MediaItem data;
    /**
     * Maps a view id to its found view. It is filled lazily, and ids that are not found are never
     * stored.
     */
    public Map<Integer, View> viewCache;

    // Bit 2 of the mask drops the attribute set, bit 4 falls back to the default style.
    public MediaThumbnail(Context context, AttributeSet attributeSet, int defStyleAttr, int defaultMask) {
        super(context, (defaultMask & 2) != 0 ? null : attributeSet, (defaultMask & 4) != 0 ? 0 : defStyleAttr);
        // Created before inflation, because every findCachedView call below reads and writes this
        // map.
        this.viewCache = new LinkedHashMap<>();
        inflate(context, R.layout.view_media_thumbnail_layout, this);
        View thumbnailView = findViewById(R.id.item_media_thumbnail_iv);
        ImageView imageView = (ImageView) thumbnailView;
        ((RoundImageView) findCachedView(R.id.item_media_thumbnail_iv)).setRadius(DpUtils.dpToPx(context, 6.0f));
        ((RoundImageView) findCachedView(R.id.item_media_thumbnail_iv)).setBgColor("#404040");
    }

    public MediaThumbnail(Context context, AttributeSet attributeSet) {
        // Mask 4 keeps the attribute set but forces the style argument to 0.
        this(context, attributeSet, 0, 4);
    }

    private final void setSelectedIcon(boolean selected) {
        // A selected item shows the blue selected icon, and an unselected item shows the white
        // unselected icon.
        if (selected) {
            ((AppCompatImageView) findCachedView(R.id.item_media_thumbnail_select)).setImageResource(R.drawable.ic_selected_blue_all);
        } else {
            ((AppCompatImageView) findCachedView(R.id.item_media_thumbnail_select)).setImageResource(R.drawable.ic_unselect_white);
        }
    }

    /**
     * Shows the duration only for mediaKind 2 and hides it otherwise. duration is read as
     * milliseconds. For example, 3725000 gives 3725 seconds and "01:02:05". The hour field is
     * taken modulo 60, so it wraps past 59 hours.
     */
    private final void setDuration(MediaItem mediaItem) {
        if (mediaItem.mediaKind == 2) {
            findCachedView(R.id.item_media_thumbnail_duration).setVisibility(View.VISIBLE);
            // Float division keeps fractional seconds, and each field is then truncated by the int
            // cast. For example, 59900 ms is 59.9 s, which shows as "00:00:59".
            float seconds = ((float) mediaItem.duration) / 1000f;
            ((AppCompatTextView) findCachedView(R.id.item_media_thumbnail_duration)).setText(String.format(LocaleHelper.getLocale(getContext()), "%02d", Arrays.copyOf(new Object[]{Integer.valueOf((int) ((seconds / 3600.0f) % 60.0f))}, 1)) + ":" + String.format(LocaleHelper.getLocale(getContext()), "%02d", Arrays.copyOf(new Object[]{Integer.valueOf((int) ((seconds / 60.0f) % 60.0f))}, 1)) + ":" + String.format(LocaleHelper.getLocale(getContext()), "%02d", Arrays.copyOf(new Object[]{Integer.valueOf((int) (seconds % 60.0f))}, 1)));
            // Returning keeps the label visible, because only other kinds reach the line that
            // hides it.
            return;
        }
        findCachedView(R.id.item_media_thumbnail_duration).setVisibility(View.GONE);
    }

    /**
     * With mediaKind 1, the image is loaded from contentUri when present and from path
     * otherwise. Any other mediaKind takes the video path, which decodes a thumbnail from
     * path. Every request is sized size by size. The selection icon and duration are
     * refreshed after the load starts.
     */
    public final void bindData(MediaItem mediaItem, int size) {
        this.data = mediaItem;
        if (mediaItem.mediaKind == 1) {
            // A null contentUri falls back to loading the file path as a string.
            if (mediaItem.contentUri == null) {
                DrawableTypeRequest<String> request = Glide.with(getContext()).load(mediaItem.path);
                // Both the memory cache and the disk cache are off, so each bind loads and decodes
                // the source again instead of reusing an earlier result.
                request.skipMemoryCache(true);
                request.diskCacheStrategy(DiskCacheStrategy.NONE);
                // Width and height both come from size, so the request is square.
                request.override(size, size);
                RequestListener listener = new DrawableLoadListener(this);
                request.listener(listener);
                request.into((RoundImageView) findCachedView(R.id.item_media_thumbnail_iv));
            } else {
                DrawableTypeRequest<android.net.Uri> uriRequest = Glide.with(getContext()).load(mediaItem.contentUri);
                uriRequest.skipMemoryCache(true);
                uriRequest.diskCacheStrategy(DiskCacheStrategy.NONE);
                uriRequest.override(size, size);
                RequestListener uriListener = new UriLoadListener(this);
                uriRequest.listener(uriListener);
                uriRequest.into((RoundImageView) findCachedView(R.id.item_media_thumbnail_iv));
            }
        } else {
            DrawableTypeRequest<String> request = Glide.with(getContext()).load(mediaItem.path);
            // Switching to a bitmap request lets the custom decoder below produce the image from
            // path.
            BitmapTypeRequest<String> videoRequest = request.asBitmap();
            DiskCacheStrategy cacheStrategy = DiskCacheStrategy.NONE;
            videoRequest.diskCacheStrategy(cacheStrategy);
            videoRequest.skipMemoryCache(true);
            VideoThumbnailDecoder videoThumbnailDecoder = new VideoThumbnailDecoder(getContext(), mediaItem.path);
            // The decoder is always attached.
            videoRequest.decoder(videoThumbnailDecoder);
            videoRequest.listener(new BitmapLoadListener(this));
            videoRequest.diskCacheStrategy(cacheStrategy);
            videoRequest.override(size, size);
            videoRequest.into((RoundImageView) findCachedView(R.id.item_media_thumbnail_iv));
        }
        setSelectedIcon(mediaItem.isSelected);
        setDuration(mediaItem);
    }

    public final MediaItem getData() {
        return this.data;
    }

    /**
     * Returns null when the id is not in the layout, and that miss is searched again on the next
     * call. Callers in this class dereference the result directly, so each id they use must exist
     * in the inflated layout.
     */
    public View findCachedView(int id) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(Integer.valueOf(id));
        if (view == null) {
            View found = findViewById(id);
            if (found != null) {
                map.put(Integer.valueOf(id), found);
                view = found;
            } else {
                view = null;
            }
        }
        return view;
    }

    /**
     * Width and height are both set to width, which keeps the image square; setLayoutParams then
     * applies the change.
     */
    public final void setImageLayoutParams(int width) {
        ViewGroup.LayoutParams layoutParams = findCachedView(R.id.item_media_thumbnail_iv).getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        findCachedView(R.id.item_media_thumbnail_iv).setLayoutParams(layoutParams);
    }

    public final void setPreviewClick(Function1<? super View, Unit> block) {
        // Taps on the preview view go to a listener that holds both the block and this tile.
        findCachedView(R.id.item_media_thumbnail_preview).setOnClickListener(new ThumbnailTapListener(block, this));
    }
}
