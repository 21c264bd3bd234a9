package com.gyf.immersionbar;

import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Objects;

@SuppressWarnings("deprecation")
public final class o_2 extends androidx.fragment.app.o_2 {
    public h_2 q0;

    public o_2() {
        super();
    }

    /**
     *  lifecycle
     */
    @Override
    public void D() {
        X = true;
        if (q0 != null) {
            q0.b();
            // q0 is cleared after b(), so later callbacks on this fragment skip the old q0.
            q0 = null;
        }
    }

    @Override
    public void J() {
        X = true;
        if (q0 != null) {
            q0.c();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        X = true;
        if (q0 != null) {
            q0.a(newConfig);
        }
    }

    @Override
    public void w(Bundle savedInstanceState) {
        X = true;
        if (q0 != null) {
            o().getConfiguration();
            f_2 bar = q0.u;
            if (bar != null && bar.L) {
                // This throws NullPointerException when L is set but F is null.
                Objects.requireNonNull(bar.F);
            }
        }
    }

}
