/*
 * Glide resource decoder for video files that prefers the MediaStore thumbnail and falls back to
 * decoding a frame from the file descriptor. The outer class wraps a FileDescriptorBitmapDecoder
 * around VideoThumbnailFetcher, using Glide's bitmap pool and an RGB_565 preference. At decode
 * time it unwraps the ImageVideoWrapper's file descriptor and delegates. The fetcher looks up the
 * MediaStore row id for its path and asks for the MINI_KIND thumbnail. It uses the base class only
 * when that gives no usable bitmap.
 */
package app.feedback;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.model.ImageVideoWrapper;
import com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder;

import java.io.IOException;

public class VideoThumbnailDecoder implements ResourceDecoder {
    public FileDescriptorBitmapDecoder decoder;

    public static class VideoThumbnailFetcher extends VideoBitmapDecoder {
        public final Context appContext;
        public String path;
        /**
         * MediaStore _id for path, where 0 means not found yet, so the lookup is retried on each
         * decode until a row matches.
         */
        public long thumbnailId;

        public VideoThumbnailFetcher(String path, Context context) {
            this.path = path;
            this.appContext = context.getApplicationContext();
        }

        @Override
        public Bitmap decode(ParcelFileDescriptor parcelFileDescriptor, BitmapPool bitmapPool, int width, int height, DecodeFormat decodeFormat) throws IOException {
            Bitmap bitmap = null;
            // Queries the external video table for a row whose _data column matches path and keeps
            // only the first row's _id. A missing row or a query error leaves 0.
            if (this.thumbnailId == 0 && !TextUtils.isEmpty(this.path)) {
                Context context = this.appContext;
                ContentResolver contentResolver = context.getContentResolver();
                Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                String[] projection = {"_id"};
                Cursor cursor = null;
                long rowId = 0;
                try {
                    cursor = contentResolver.query(uri, projection, "_data LIKE ?", new String[]{this.path}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        rowId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
                this.thumbnailId = rowId;
            }
            long thumbnailId = this.thumbnailId;
            // Exceptions and OutOfMemoryError are both caught, so a failed
            // thumbnail leads to the fallback instead of a crash.
            if (thumbnailId != 0) {
                Context context = this.appContext;
                try {
                    bitmap = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), thumbnailId, MediaStore.Video.Thumbnails.MINI_KIND, new BitmapFactory.Options());
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError error) {
                    error.printStackTrace();
                }
            }
            // A null, recycled or zero-sized bitmap all count as no thumbnail. The base
            // VideoBitmapDecoder then decodes from the descriptor with the requested width, height
            // and format.
            return (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) ? super.decode(parcelFileDescriptor, bitmapPool, width, height, decodeFormat) : bitmap;
        }
    }

    public VideoThumbnailDecoder(Context context, String path) {
        // With a null context the decoder stays null, and decode returns null instead of a
        // resource.
        if (context != null) {
            this.decoder = new FileDescriptorBitmapDecoder(new VideoThumbnailFetcher(path, context), Glide.get(context).getBitmapPool(), DecodeFormat.PREFER_RGB_565);
        }
    }

    @Override
    public Resource decode(Object source, int width, int height) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor = ((ImageVideoWrapper) source).getFileDescriptor();
        FileDescriptorBitmapDecoder fileDescriptorDecoder = this.decoder;
        if (fileDescriptorDecoder != null) {
            return fileDescriptorDecoder.decode(parcelFileDescriptor, width, height);
        }
        return null;
    }

    /**
     * The returned id is part of Glide's cache key, so changing it stops earlier cached results
     * from being reused.
     */
    @Override
    public String getId() {
        return "RedmiVideoBitmapDecoder";
    }
}
