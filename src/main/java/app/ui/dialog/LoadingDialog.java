/*
 * Full-screen loading dialog that cannot be cancelled by the user. It plays a Lottie animation
 * and, after a set delay, fires a timeout callback and then closes itself. onCreate sets up the
 * animation view and schedules a main-thread check after delayMillis. If the dialog is still
 * showing at that point, the listener runs and a DismissDialogTask is posted. onStart makes the
 * window transparent and full size. timeoutListener must be set before the delay ends, or it is
 * never called.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.LottieView;

import elvizo.transfer.movetoios.clone.R;

public class LoadingDialog extends Dialog {
    /**
     * The default is 1000 ms, but the constructor overwrites it with its timeout before onCreate
     * reads it.
     */
    public int delayMillis = 1000;
    public TimeoutListener timeoutListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_full_loading_layout);

        LottieView loadingView = findViewById(R.id.ad_full_loading_view);
        if (loadingView != null) {
            loadingView.setLottiePath("ad_full_loading.json");
            loadingView.setVisibility(View.VISIBLE);
            // If starting the animation throws, the view is hidden and the dialog carries on
            // without it.
            try {
                loadingView.animationView.setVisibility(View.VISIBLE);
                loadingView.animationView.setEnabled(true);
                loadingView.animationView.setProgress(0.0F);
                loadingView.animationView.playAnimation();
            } catch (Exception e) {
                loadingView.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }
        // After the delay, notify the listener and close the dialog one second later.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips both the callback and the delayed dismissal when the dialog was already
                // closed before the delay ended.
                if (isShowing()) {
                    TimeoutListener listener = timeoutListener;
                    if (listener != null) {
                        listener.onTimeout();
                    }
                    new Handler(Looper.getMainLooper()).postDelayed(new DismissDialogTask(LoadingDialog.this), 1000L);
                }
            }
        }, delayMillis);
    }

    @Override
    public void onStart() {
        try {
            Window window = getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public LoadingDialog(Context context, int timeout) {
        super(context, R.style.Ad_FullLoading_Dialog);
        // The back button and outside touches cannot close the dialog, so it closes only through
        // dismiss, for example on the timeout path.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        delayMillis = timeout;
    }

    /**
     * Any Throwable from the platform dismiss is printed, not thrown, so the delayed
     * DismissDialogTask cannot crash the main thread.
     */
    @Override
    public synchronized void dismiss() {
        try {
            super.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    public interface TimeoutListener {
        void onTimeout();
    }
}
