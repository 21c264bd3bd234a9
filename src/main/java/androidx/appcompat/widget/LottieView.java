/*
 * Wraps a LottieAnimationView in a FrameLayout so it can be created from a layout or from code and
 * given an asset path.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Frame holding one Lottie animation view, animationView, loaded from the assets.
 */
public class LottieView extends FrameLayout {
    public final LottieAnimationView animationView;

    public LottieView(Context context) {
        this(context, null);
    }

    public LottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animationView = new LottieAnimationView(context);
        // The animation view fills the frame, so the frame's size decides the animation's size.
        addView(animationView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Loads the animation from the given asset path.
     */
    public void setLottiePath(String assetPath) {
        // Only loads the animation; playback is controlled through animationView.
        animationView.setAnimation(assetPath);
    }
}
