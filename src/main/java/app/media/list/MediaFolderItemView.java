/*
 * Row view for one media folder: a rounded card with the folder name, its item count, a select-all
 * checkbox and an expand arrow. The constructor inflates the layout, sets the background and wires
 * the row to a FolderClickListener and the checkbox to FolderSelectListener, which reads
 * folderName, position and viewModel from this view. setData copies a FolderData into the child
 * views and reshapes the background so an expanded folder has square lower corners. Child views
 * are looked up by id through findCachedView.
 */
package app.media.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.media.folder.FolderData;
import app.media.selection.MediaSelectionViewModel;

import elvizo.transfer.movetoios.clone.R;

import kotlin.jvm.internal.Intrinsics;

import display.DpUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import listener.FolderClickListener;

public final class MediaFolderItemView extends RelativeLayout {
    /**
     * Set by setData and sent in selection events; empty until data is bound.
     */
    public String folderName = "";
    /**
     * No method here sets it, so selection events carry -1 until a caller assigns it.
     */
    public int position = -1;
    /**
     * Radius for the lower corners of the expanded background, which makes them square.
     */
    public static final int SQUARE_CORNER_RADIUS = 0;
    public MediaSelectionViewModel viewModel;
    /**
     * Keyed by view id and filled lazily by findCachedView.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();
    
    // bit 4 of the mask means defStyle was not passed
    public MediaFolderItemView(Context context, AttributeSet attrs, int defStyle, int bitMask) {
        // Example: with bitMask 4 the style is 0 whatever defStyle holds; with bitMask 0 the given
        // defStyle is used.
        super(context, null, (bitMask & 4) != 0 ? 0 : defStyle);
        RelativeLayout.inflate(context, R.layout.item_media_folder_layout, this);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#323232"));
        drawable.setCornerRadius(DpUtils.dpToPx(this.getContext(), 10.0F));
        this.setBackground(drawable);
        this.setOnClickListener(new FolderClickListener(this, 1));
        ((AppCompatImageView)this.findCachedView(R.id.item_media_folder_selected)).setOnClickListener(new FolderSelectListener(this));
    }
    
    public final void setViewModel(MediaSelectionViewModel viewModel) {
        this.viewModel = viewModel;
    }
    
    public final void setData(FolderData data) {
        Intrinsics.checkNotNullParameter(data, "data");
        this.folderName = data.folderName;
        ((AppCompatTextView)this.findCachedView(R.id.item_media_folder_name)).setText(data.folderName);
        ((AppCompatImageView)this.findCachedView(R.id.item_media_folder_selected)).setSelected(data.folderSelectedSize == data.folderSize);
        ((AppCompatTextView)this.findCachedView(R.id.item_media_folder_selected_size)).setText("(" + data.folderSize + ")");
        ((AppCompatImageView)this.findCachedView(R.id.item_media_folder_arrow)).setSelected(data.isExpand);
        AppCompatImageView arrowView;
        int arrowRes;
        if (data.isExpand) {
            // GradientDrawable takes eight radii, an x and y pair per corner in the order
            // top-left, top-right, bottom-right, bottom-left, so the top corners get 10dp and the
            // bottom corners stay square.
            float[] radii = new float[]{DpUtils.dpToPx(this.getContext(), 10.0F),
                    DpUtils.dpToPx(this.getContext(), 10.0F),
                    DpUtils.dpToPx(this.getContext(), 10.0F),
                    DpUtils.dpToPx(this.getContext(), 10.0F),
                    SQUARE_CORNER_RADIUS, SQUARE_CORNER_RADIUS,
                    SQUARE_CORNER_RADIUS, SQUARE_CORNER_RADIUS};
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.parseColor("#323232"));
            drawable.setCornerRadii(radii);
            this.setBackground(drawable);
            arrowView = (AppCompatImageView)this.findCachedView(R.id.item_media_folder_arrow);
            arrowRes = R.drawable.ic_media_arrow_up;
        } else {
            // A collapsed row gets the same 10dp radius on all four corners that the constructor
            // sets.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.parseColor("#323232"));
            drawable.setCornerRadius(DpUtils.dpToPx(this.getContext(), 10.0F));
            this.setBackground(drawable);
            arrowView = (AppCompatImageView)this.findCachedView(R.id.item_media_folder_arrow);
            arrowRes = R.drawable.ic_media_arrow_down;
        }
        arrowView.setImageResource(arrowRes);
    }
    
    /**
     * Searches the view tree only on a cache miss and caches what it finds. A missing id returns
     * null and, because null is not cached, is searched again on the next call.
     */
    public View findCachedView(int id) {
        Map<Integer, View> viewCache = this.viewCache;
        View view = viewCache.get(id);
        if (view == null) {
            View found = this.findViewById(id);
            if (found != null) {
                viewCache.put(id, found);
                view = found;
            } else {
                view = null;
            }
        }
        return view;
    }
}
