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

import pe.l_2;
import pe.q_2;
import pe.r_2;

/**
 * Lists the attached photos and, while there are fewer than maxCount, adds a trailing tile for
 * adding another.
 */
public final class PhotoAdapter extends RecyclerView.Adapter {
    public final PhotoActionListener listener;
    public final int maxCount;
    public final boolean darkTheme;

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        e4.f_2.f(viewGroup, "parent");
        View view = LayoutInflater.from(context).inflate(rtl ? R.layout.fb_item_photo_rtl : R.layout.fb_item_photo, viewGroup, false);
        Object obj = PhotoViewHolder.viewProperties;
        e4.f_2.b(view, "itemView");
        return new PhotoViewHolder(view);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
        e4.f_2.f(holder, "holder");
        // Any position past the last photo is the add tile: its delete icon is hidden and the add
        // picture matches darkTheme.
        if (i >= photos.size()) {
            ImageView imageView = holder.getDeleteImage();
            e4.f_2.b(imageView, "holder.deleteImg");
            // 8 is View.GONE, so the hidden icon takes no space.
            imageView.setVisibility(8);
            ee.d_2 lazy = holder.photoImage;
            ue.f_2 photoIvProperty = PhotoViewHolder.viewProperties[1];
            ((ImageView) lazy.getValue()).setImageResource(darkTheme ? R.drawable.fb_ic_feedback_addpic_dark : R.drawable.fb_ic_feedback_addpic);
            // Click listeners are set again on every bind because a recycled holder may have been
            // a photo or the add tile before.
            holder.itemView.setOnClickListener(new AddPhotoClickListener(this));
            return;
        }
        // The index is fixed at bind time. After photos changes, rows must be rebound or clicks
        // report old positions.
        holder.itemView.setOnClickListener(new PhotoClickListener(this, i));
        FeedbackHelper config = pageConfig;
        Context context = this.context;
        Object obj = photos.get(i);
        e4.f_2.b(obj, "uris[position]");
        Uri uri = (Uri) obj;
        ee.d_2 photoLazy = holder.photoImage;
        ue.f_2 photoIvProperty = PhotoViewHolder.viewProperties[1];
        Object value = photoLazy.getValue();
        e4.f_2.b(value, "holder.photoIv");
        ImageView img = (ImageView) value;
        Objects.requireNonNull(config);
        e4.f_2.f(context, "context");
        f3.d_2 load = f3.g_2.f(context).c(uri);
        load.E = R.drawable.fb_ic_feedback_adderror;
        load.d(img);
        ImageView imageView2 = holder.getDeleteImage();
        e4.f_2.b(imageView2, "holder.deleteImg");
        // 0 is View.VISIBLE. It undoes a GONE left over from an earlier add-tile bind.
        imageView2.setVisibility(0);
        holder.getDeleteImage().setOnClickListener(new DeletePhotoClickListener(this, i));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        // With maxCount 4 and 2 photos this gives 3 items. At 4 photos the add tile disappears.
        return photos.size() < maxCount ? photos.size() + 1 : photos.size();
    }

    /**
     * The three views are reached through viewProperties: 0 is the card, 1 is the photo image and
     * 2 is the delete icon.
     */
    public static final class PhotoViewHolder extends RecyclerView.ViewHolder {
        public final ee.d_2 deleteImage;
        public final ee.d_2 photoImage;

        public static final ue.f_2[] viewProperties;

        static {
            ue.f_2[] properties = new ue.f_2[3];
            l_2 photoCvProperty = new l_2(q_2.a(PhotoViewHolder.class), "photoCv", "getPhotoCv()Lcom/google/android/material/card/MaterialCardView;");
            r_2 factory = q_2.a;
            Objects.requireNonNull(factory);
            properties[0] = photoCvProperty;
            l_2 photoIvProperty = new l_2(q_2.a(PhotoViewHolder.class), "photoIv", "getPhotoIv()Landroid/widget/ImageView;");
            Objects.requireNonNull(factory);
            properties[1] = photoIvProperty;
            l_2 deleteImgProperty = new l_2(q_2.a(PhotoViewHolder.class), "deleteImg", "getDeleteImg()Landroid/widget/ImageView;");
            Objects.requireNonNull(factory);
            properties[2] = deleteImgProperty;
            viewProperties = properties;
        }

        public final ee.d_2 photoCard;

        public final ImageView getDeleteImage() {
            ee.d_2 lazy = this.deleteImage;
            ue.f_2 deleteImgProperty = viewProperties[2];
            return (ImageView) lazy.getValue();
        }

        /**
         * Each view is wrapped with its own finder through uc.a_2.c.
         */
        public PhotoViewHolder(View view) {
            super(view);
            photoCard = uc.a_2.c(new PhotoCardFinder(view));
            photoImage = uc.a_2.c(new PhotoImageFinder(view));
            deleteImage = uc.a_2.c(new DeleteImageFinder(view));
        }
    }

    public interface PhotoActionListener {
        void onAddClick();

        void onDeleteClick(int i);

        void onPhotoClick(int i);
    }

    /**
     * rtl picks the mirrored item layout. uris is stored as given, so the adapter reads the
     * caller's list.
     */
    public PhotoAdapter(Context appContext, boolean darkTheme, boolean isRtlMode, ArrayList<Uri> uris, int maxCount, FeedbackHelper feedbackPageConfigAdapter, PhotoActionListener photoActionListener) {
        e4.f_2.f(appContext, "context");
        e4.f_2.f(uris, "uris");
        e4.f_2.f(feedbackPageConfigAdapter, "feedbackPageConfigAdapter");
        this.context = appContext;
        this.darkTheme = darkTheme;
        this.rtl = isRtlMode;
        this.photos = uris;
        this.maxCount = maxCount;
        this.pageConfig = feedbackPageConfigAdapter;
        this.listener = photoActionListener;
    }
    public final FeedbackHelper pageConfig;
    public final Context context;
    public final ArrayList<Uri> photos;
    public final boolean rtl;
}
