/*
 * Shows one transfer state at a time by switching among a status image, a progress bar with its
 * background, and a Lottie send animation. The constructor inflates the layout, attaches it and
 * calls setStatus with code 0 and progress 0, so a new view starts in the idle branch. setStatus
 * stores the code and progress, then picks which views are visible. stopAnimation cancels and
 * hides the animation, and it runs on every code except 4 and on detach.
 */
package elvizo.transfer.movetoios.clone.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.airbnb.lottie.LottieAnimationView;

import elvizo.transfer.movetoios.clone.R;

public class DataStatusView extends LinearLayout {
    public ImageView statusImage;
    public ProgressBar progressBar;
    public View progressBarBg;
    /**
     * The current status code; 0 reaches setStatus's fallback branch, which hides both the image
     * and the progress bar.
     */
    public int status = 0;
    public int progress = 0;
    public LottieAnimationView sendAnim;

    public DataStatusView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // Inflated with no parent, so the layout root keeps no parent layout params; addView below
        // attaches it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.data_status_layout, null, false);
        statusImage = view.findViewById(R.id.status_img);
        progressBar = view.findViewById(R.id.percent_progress_bar);
        progressBar.setProgress(0);
        sendAnim = view.findViewById(R.id.send_anim_img);
        progressBarBg = view.findViewById(R.id.percent_progress_bar_bg);

        addView(view);
        setStatus(status, progress);
    }

    public void setStatus(int status, int progress) {
        this.status = status;
        this.progress = progress;
        // Only code 1 shows the progress bar and fills it with progress; every other code resets
        // it to 0 and hides the bar.
        if (status != 1) {
            if (status == 2) {
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.ic_transfer_complete);
                progressBar.setProgress(0);
            } else if (status == 3 || status == 5) {
                statusImage.setVisibility(View.VISIBLE);
                // Code 5 uses the gray failure icon, and code 3 uses the regular one.
                statusImage.setImageResource(this.status == 5 ? R.drawable.ic_gray_fail : R.drawable.ic_transfer_fail);
                progressBar.setProgress(0);
            } else if (status == 4) {
                statusImage.setVisibility(View.INVISIBLE);
                progressBar.setProgress(0);
                progressBar.setVisibility(View.GONE);
                progressBarBg.setVisibility(View.GONE);
                if (sendAnim != null) {
                    sendAnim.playAnimation();
                    sendAnim.setVisibility(View.VISIBLE);
                }
                // Returning here skips stopAnimation at the end, which would cancel the animation
                // just started.
                return;
            } else {
                progressBar.setProgress(0);
                statusImage.setVisibility(View.INVISIBLE);
            }
            progressBar.setVisibility(View.GONE);
            progressBarBg.setVisibility(View.GONE);
        } else {
            statusImage.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(this.progress);
            progressBarBg.setVisibility(View.VISIBLE);
        }
        stopAnimation();
    }

    public final void stopAnimation() {
        if (sendAnim != null) {
            sendAnim.cancelAnimation();
            sendAnim.setVisibility(View.GONE);
        }
    }

    public int getCurrentStatus() {
        return this.status;
    }

    @Override
    public void onDetachedFromWindow() {
        // The animation is cancelled before detach so it does not keep running while the view is
        // off screen.
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
