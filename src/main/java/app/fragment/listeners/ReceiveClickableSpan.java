package app.fragment.listeners;

import android.text.style.ClickableSpan;
import android.view.View;

import app.feedback.PermissionUtils;

import elvizo.transfer.movetoios.clone.home.fragment.ReceiveFragment;

public class ReceiveClickableSpan extends ClickableSpan {
    public final ReceiveFragment fragment;

    public ReceiveClickableSpan(ReceiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View widget) {
        try {
            // Without a content permission taps do nothing. Any failure while binding is
            // swallowed, so a span tap cannot crash the screen.
            if (!PermissionUtils.hasAnyContentPermission(fragment.getContext())) {
                return;
            }
            ReceiveFragment.bindActivityCallback(fragment);
        } catch (Exception ignored) {
        }
    }
}
