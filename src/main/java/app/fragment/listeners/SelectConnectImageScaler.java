/*
 * Runnable that caps the connect screen's top background image at half the root layout's height.
 * The work is posted to the image view, so the measuring happens in a later UI message.
 */
package app.fragment.listeners;

import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintSet;

import elvizo.transfer.movetoios.clone.home.fragment.SelectConnectFragment;

public class SelectConnectImageScaler implements Runnable {
    public final SelectConnectFragment fragment;

    public SelectConnectImageScaler(SelectConnectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            fragment.topBg.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        int rootHeight = fragment.rootLayout.getMeasuredHeight();
                        int imageHeight = fragment.topBg.getMeasuredHeight();
                        float ratio = imageHeight * 1.0f / rootHeight;
                        // E.g. a 1200px image in a 2000px root gives 0.6, above 0.5, so its height
                        // becomes 1000px and FIT_CENTER keeps its aspect inside that box. A 900px
                        // image gives 0.45 and is left alone.
                        if (ratio > 0.5) {
                            fragment.topBg.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            ConstraintSet constraintSet = new ConstraintSet();
                            // Constraints are copied from the live layout, only the image height
                            // is changed, and the set is applied back, so all other constraints
                            // stay as they were.
                            constraintSet.clone(fragment.rootLayout);
                            ConstraintSet.Constraint param = constraintSet.getConstraint(fragment.topBg.getId());
                            param.layout.mHeight = (int) (rootHeight * 0.5);
                            constraintSet.applyTo(fragment.rootLayout);
                        }
                    } catch (Exception ignored) {
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }
}
