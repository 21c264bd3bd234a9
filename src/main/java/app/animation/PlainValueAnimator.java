/*
 * A ValueAnimator subclass that adds no behaviour of its own.
 */
package app.animation;

import android.animation.ValueAnimator;

public class PlainValueAnimator extends ValueAnimator {
}
