/*
 * Click listener that forwards a click to onDebouncedClick only when more than 600 ms have passed
 * since the last forwarded click.
 */
package app.base;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {

    public long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() - lastClickTime > 600) {
            lastClickTime = System.currentTimeMillis();
            onDebouncedClick(v);
        }
    }

    public abstract void onDebouncedClick(View v);

}
