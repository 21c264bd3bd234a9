/*
 * bind() supplies the hand and the star list. animateRange posts one delayed step per star on the
 * first star's view, so all steps share one view's message queue. selectIndex sets cancelled, and
 * every pending step and the final reset check it when they run, so a choice stops the rest of a
 * running sweep at once. Nothing in this class clears cancelled, so after a choice no later
 * animateRange lights a star or moves the hand.
 */
package carousel;

import android.view.View;

import androidx.appcompat.widget.StarCheckView;

import java.util.List;

/**
 * Hint animation of the rate dialog: the hand slides over the stars one by one, lighting them,
 * then the stars go dark again. A star chosen by the user stops it for good.
 */
public class CarouselController {
    /**
     * The time between star steps; the hand's slide takes half of it, 125 ms.
     */
    public static final long STEP_MS = 250L;

    /** The stars, lowest rating first; null until bind. */
    public List<StarCheckView> items;
    public View hand;
    /** The star last reached or chosen; -1 before any. */
    public int currentIndex = -1;
    public boolean cancelled;

    public void bind(View hand, List<StarCheckView> items) {
        this.hand = hand;
        this.items = items;
    }

    /**
     * The user chose star index: the hint animation stops and the hand is hidden.
     */
    public void selectIndex(int index) {
        cancelled = true;
        currentIndex = index;
        if (hand != null) {
            hand.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Unchecks every star, unless the user has chosen one meanwhile.
     */
    public void reset() {
        if (cancelled || items == null) {
            return;
        }
        for (StarCheckView star : items) {
            star.setCheck(false);
        }
    }

    /**
     * Moves the hand over the stars from..to, one step each STEP_MS; with light, each star it
     * reaches is checked, and all are reset one step after the last.
     */
    public void animateRange(final int from, final int to, final boolean light) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // from and to must lie within items, because a step whose index falls outside the list
        // throws when it runs.
        final View anchor = items.get(0);
        for (int i = from; i <= to; i++) {
            final int index = i;
            anchor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (cancelled) {
                        return;
                    }
                    currentIndex = index;
                    StarCheckView star = items.get(index);
                    if (hand != null && hand.getParent() instanceof View) {
                        int[] starPos = new int[2];
                        int[] parentPos = new int[2];
                        star.getLocationInWindow(starPos);
                        ((View) hand.getParent()).getLocationInWindow(parentPos);
                        hand.setVisibility(View.VISIBLE);
                        // The hand's x in its parent is the star's window x minus the parent's
                        // window x plus half the star width; for example, 300 - 100 + 40 = 240 for
                        // an 80-wide star.
                        hand.animate().x(starPos[0] - parentPos[0] + star.getWidth() / 2f).setDuration(STEP_MS / 2).start();
                    }
                    if (light) {
                        star.setCheck(true);
                    }
                }
            }, (i - from) * STEP_MS);
        }
        // With from 0 and to 4, the steps run at 0, 250, 500, 750 and 1000 ms, and this reset runs
        // at 1500 ms.
        anchor.postDelayed(new Runnable() {
            @Override
            public void run() {
                reset();
                if (!cancelled && hand != null) {
                    hand.setVisibility(View.INVISIBLE);
                }
            }
        }, (to - from + 2) * STEP_MS);
    }
}
