/*
 * Shows the picked photo URIs in a RecyclerView and adds one extra add tile at the end while there
 * are fewer than maxCount photos. Each bind does one of two things. For the add tile, it hides the
 * delete icon. For a photo, it loads the URI into the holder's image through Glide, with an error
 * drawable, and shows the delete icon. Every click becomes a call on PhotoActionListener with the
 * position captured at bind time. The holder finds its views lazily and keeps them, and the rtl
 * flag picks the item layout.
 */
package app.feedback3;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import elvizo.transfer.movetoios.clone.R;

import java.util.ArrayList;
import java.util.Objects;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.ReflectionFactory;
import kotlin.reflect.KProperty;

public final class PhotoAdapter extends RecyclerView.Adapter {
    /**
     * Receives the add, delete and photo clicks from every click listener this adapter builds.
     */
    public final PhotoActionListener listener;
    public final int maxCount;
    public final boolean darkTheme;

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // rtl selects the mirrored item layout; with false as the last argument, the view is
        // created without being attached to parent.
        View view = LayoutInflater.from(context).inflate(rtl ? R.layout.fb_item_photo_rtl : R.layout.fb_item_photo, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
        return new PhotoViewHolder(view);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // A position past the last photo can only be the add tile, because getItemCount adds at
        // most one extra item.
        if (position >= photos.size()) {
            ImageView deleteImage = holder.getDeleteImage();
            Intrinsics.checkExpressionValueIsNotNull(deleteImage, "holder.deleteImg");
            // The hidden icon is GONE, so it takes no space.
            deleteImage.setVisibility(View.GONE);
            Lazy lazy = holder.photoImage;
            ((ImageView) lazy.getValue()).setImageResource(darkTheme ? R.drawable.fb_ic_feedback_addpic_dark : R.drawable.fb_ic_feedback_addpic);
            // Replaces any photo click listener left on this reused holder by an earlier bind.
            holder.itemView.setOnClickListener(new AddPhotoClickListener(this));
            return;
        }
        // The position is fixed at bind time; if the list changes without a rebind, clicks report
        // the old index.
        holder.itemView.setOnClickListener(new PhotoClickListener(this, position));
        FeedbackPageConfigAdapter config = pageConfig;
        Context context = this.context;
        Uri uri = photos.get(position);
        Intrinsics.checkExpressionValueIsNotNull(uri, "uris[position]");
        Lazy photoLazy = holder.photoImage;
        Object value = photoLazy.getValue();
        Intrinsics.checkExpressionValueIsNotNull(value, "holder.photoIv");
        ImageView img = (ImageView) value;
        // Throws NullPointerException here, before the Glide load, if pageConfig is null.
        Objects.requireNonNull(config);
        Intrinsics.checkParameterIsNotNull(context, "context");
        // error is set on the request before into, so the error drawable applies to this load if
        // the URI fails.
        DrawableTypeRequest<Uri> load = Glide.with(context).load(uri);
        load.error(R.drawable.fb_ic_feedback_adderror);
        load.into(img);
        ImageView deleteImage = holder.getDeleteImage();
        Intrinsics.checkExpressionValueIsNotNull(deleteImage, "holder.deleteImg");
        // VISIBLE undoes a GONE left over from an earlier add-tile bind.
        deleteImage.setVisibility(View.VISIBLE);
        // The delete icon reports the same bound position as the tile click.
        holder.getDeleteImage().setOnClickListener(new DeletePhotoClickListener(this, position));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        // For example, with maxCount 3, two photos give 3 items, the last being the add tile,
        // while three photos give 3 items and no add tile.
        return photos.size() < maxCount ? photos.size() + 1 : photos.size();
    }

    /**
     * Each Lazy runs its finder's findViewById on the first getValue and returns the same view
     * after that.
     */
    public static final class PhotoViewHolder extends RecyclerView.ViewHolder {
        public final Lazy deleteImage;
        public final Lazy photoImage;

        /**
         * Holds three property references in the order photoCv, photoIv, deleteImg, built once for
         * the class.
         */
        public static final KProperty[] viewProperties;

        static {
            KProperty[] properties = new KProperty[3];
            PropertyReference1Impl photoCvProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PhotoViewHolder.class), "photoCv", "getPhotoCv()Lcom/google/android/material/card/MaterialCardView;");
            ReflectionFactory factory = new ReflectionFactory();
            Objects.requireNonNull(factory);
            properties[0] = photoCvProperty;
            PropertyReference1Impl photoIvProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PhotoViewHolder.class), "photoIv", "getPhotoIv()Landroid/widget/ImageView;");
            Objects.requireNonNull(factory);
            properties[1] = photoIvProperty;
            PropertyReference1Impl deleteImgProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PhotoViewHolder.class), "deleteImg", "getDeleteImg()Landroid/widget/ImageView;");
            Objects.requireNonNull(factory);
            properties[2] = deleteImgProperty;
            viewProperties = properties;
        }

        public final Lazy photoCard;

        /**
         * Looks the delete icon up on the first call and returns the cached view afterwards.
         */
        public final ImageView getDeleteImage() {
            Lazy lazy = this.deleteImage;
            return (ImageView) lazy.getValue();
        }

        /**
         * Each view is wrapped with its own finder through LazyKt.lazy.
         */
        public PhotoViewHolder(View view) {
            super(view);
            photoCard = LazyKt.lazy(new PhotoCardFinder(view));
            photoImage = LazyKt.lazy(new PhotoImageFinder(view));
            deleteImage = LazyKt.lazy(new DeleteImageFinder(view));
        }
    }

    /**
     * Every position passed here is the adapter position captured when the item was bound.
     */
    public interface PhotoActionListener {
        void onAddClick();

        void onDeleteClick(int position);

        void onPhotoClick(int position);
    }

    /**
     * The checks throw if context, uris or the config is null; uris is stored as the same list
     * object.
     */
    public PhotoAdapter(Context appContext, boolean darkTheme, boolean isRtlMode, ArrayList<Uri> uris, int maxCount, FeedbackPageConfigAdapter feedbackPageConfigAdapter, PhotoActionListener photoActionListener) {
        Intrinsics.checkParameterIsNotNull(appContext, "context");
        Intrinsics.checkParameterIsNotNull(uris, "uris");
        Intrinsics.checkParameterIsNotNull(feedbackPageConfigAdapter, "feedbackPageConfigAdapter");
        this.context = appContext;
        this.darkTheme = darkTheme;
        this.rtl = isRtlMode;
        this.photos = uris;
        this.maxCount = maxCount;
        this.pageConfig = feedbackPageConfigAdapter;
        this.listener = photoActionListener;
    }

    public final FeedbackPageConfigAdapter pageConfig;
    public final Context context;
    /**
     * This is the caller's list itself, so its current size drives getItemCount.
     */
    public final ArrayList<Uri> photos;
    public final boolean rtl;
}
