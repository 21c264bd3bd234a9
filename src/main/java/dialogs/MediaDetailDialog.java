/*
 * Shows media details in a full-width dialog pinned to the bottom, sliding its detail_layout in on
 * show and out on dismiss. The layout and the label texts are set in the constructor. dismiss
 * starts the exit animation and posts an IndexedRunnable to run 400 ms later instead of closing at
 * once. finishDismiss closes the dialog through dismissImmediately, which skips the animated
 * override, and then clears animating.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import elvizo.transfer.movetoios.clone.R;

import task.IndexedRunnable;
import widget.IndexedClickListener;

public final class MediaDetailDialog extends Dialog {

    public static final int DEFAULT_STATE = 0;
    /**
     * True while the exit animation runs; dismiss() returns early while it is set.
     */
    public boolean animating;
    /**
     * Loaded once in the constructor and reused on every dismiss.
     */
    public Animation exitAnimation;

    /**
     * Finishes the dismissal once the exit animation has had time to run.
     */
    public static void finishDismiss(MediaDetailDialog dialog) {
        // Calling dismiss() here would start the exit animation again, so super.dismiss() is
        // reached through dismissImmediately.
        dialog.dismissImmediately();
        dialog.animating = false;
    }

    public MediaDetailDialog(Context context) {
        super(context);
        // The content is set in the constructor, so the views below can be looked up before
        // show().
        setContentView(R.layout.dialog_media_detail_layout);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        ImageView close = findViewById(R.id.media_detail_close);
        close.setOnClickListener(new IndexedClickListener(this, 1));

        AppCompatTextView bucketTV = findViewById(R.id.media_detail_bucket_label);
        // Each label is its string resource followed by a colon.
        bucketTV.setText(context.getString(R.string.select_image_info_from) + ":");

        AppCompatTextView nameTV = findViewById(R.id.media_detail_name_label);
        nameTV.setText(context.getString(R.string.select_image_info_name) + ":");

        AppCompatTextView timeTV = findViewById(R.id.media_detail_time_label);
        timeTV.setText(context.getString(R.string.select_image_info_time) + ":");

        AppCompatTextView sizeTV = findViewById(R.id.media_detail_size_label);
        sizeTV.setText(context.getString(R.string.file_size) + ":");
        exitAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom);
    }

    @Override
    public void dismiss() {
        // A second dismiss while the exit animation runs is ignored, so the animation is not
        // restarted.
        if (animating) {
            return;
        }
        if (exitAnimation != null) {
            ConstraintLayout layout = findViewById(R.id.detail_layout);
            layout.clearAnimation();
            layout.setAnimation(exitAnimation);
            layout.getAnimation().start();
            layout.getAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    MediaDetailDialog.this.animating = false;
                    Log.d("MediaDetailDialog", "onAnimationEnd " + MediaDetailDialog.this.animating);
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    MediaDetailDialog.this.animating = true;
                    Log.d("MediaDetailDialog", "onAnimationStart " + MediaDetailDialog.this.animating);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // The real close is posted to run 400 ms later on the layout, rather than being left
            // to onAnimationEnd.
            findViewById(R.id.detail_layout).postDelayed(new IndexedRunnable(this, 1), 400L);
        } else {
            // Without an exit animation the dialog closes at once.
            super.dismiss();
        }
    }

    @Override
    public void show() {
        // A fresh slide-in animation is loaded on each show, replacing any exit animation still
        // attached to the layout.
        super.show();
        ConstraintLayout layout = findViewById(R.id.detail_layout);
        Animation animation = AnimationUtils.loadAnimation(layout.getContext(), R.anim.slide_in_bottom);
        layout.clearAnimation();
        layout.setAnimation(animation);
        layout.getAnimation().start();
    }

    private void dismissImmediately() {
        // Bypasses the animated dismiss() override.
        super.dismiss();
    }

}
