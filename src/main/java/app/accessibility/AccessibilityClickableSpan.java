/*
 * A clickable text span that, when tapped, asks a host accessibility node to perform a stored
 * action. It passes the span's id in a Bundle so the host can tell which span was clicked.
 */
package app.accessibility;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class AccessibilityClickableSpan extends ClickableSpan {
    public final int spanId;

    public final int action;
    public final AccessibilityNodeInfoCompat host;

    public AccessibilityClickableSpan(int virtualViewId, AccessibilityNodeInfoCompat host, int action) {
        this.spanId = virtualViewId;
        this.host = host;
        this.action = action;
    }

    @Override // android.text.style.ClickableSpan
    public final void onClick(View widget) {
        Bundle args = new Bundle();
        // The id sent here is the virtualViewId given to the constructor, stored under this fixed
        // key.
        args.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", this.spanId);
        host.performAction(this.action, args);
    }
}
