/*
 * Draws a five-pointed star that toggles between a filled and an outlined look, with a short size
 * pop when it becomes checked. setCheck stores the state and drives currentValue, and onDraw
 * rebuilds the star path from the view's size and currentValue on every frame.
 */
package androidx.appcompat.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * One star of the rate dialog: filled gold when checked, a grey outline otherwise. currentValue
 * is the drawing scale; checking pops it up from 0.6 back to defaultValue.
 */
public class StarCheckView extends View {
    public float defaultValue = 1f;
    public float currentValue = 1f;
    public boolean checked;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public StarCheckView(Context context) {
        this(context, null);
    }

    public StarCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setCheck(boolean check) {
        // Setting the same state again returns at once, so a checked star does not restart its
        // pop.
        if (checked == check) {
            return;
        }
        checked = check;
        if (check) {
            // The scale runs from 0.6 to defaultValue over 200 ms, and each frame stores the value
            // and invalidates the view to redraw it.
            ValueAnimator animator = ValueAnimator.ofFloat(0.6f, defaultValue);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    currentValue = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            // Unchecking has no animation: the scale snaps back to defaultValue.
            currentValue = defaultValue;
            invalidate();
        }
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Outer radius is 90% of the smaller half-size times the scale; a 100 by 80 view at scale
        // 1 gives 40 × 0.9 = 36 px, so inner is 16.2 px.
        float outer = Math.min(cx, cy) * 0.9f * currentValue;
        float inner = outer * 0.45f;
        path.reset();
        // Ten vertices alternate between outer and inner radius, 36 degrees apart, starting at -90
        // degrees so the first point is straight up.
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        if (checked) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFFFB300);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            // The outline width grows with the star but never drops below 2 px; at an outer radius
            // of 36 it is max(2, 2.88) = 2.88.
            paint.setStrokeWidth(Math.max(2f, outer * 0.08f));
            paint.setColor(0xFF9E9E9E);
        }
        canvas.drawPath(path, paint);
    }
}
