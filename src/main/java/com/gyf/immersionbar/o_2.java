package com.gyf.immersionbar;

import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Objects;

@SuppressWarnings("deprecation")
public final class o_2 extends androidx.fragment.app.Fragment {
    public ImmersionDelegate q0;

    public o_2() {
        super();
    }

    /**
     *  lifecycle
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (q0 != null) {
            q0.onDestroy();
            // q0 is cleared after b(), so later callbacks on this fragment skip the old q0.
            q0 = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (q0 != null) {
            q0.onResume();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (q0 != null) {
            q0.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (q0 != null) {
            getResources().getConfiguration();
            ImmersionBar bar = q0.get();
            if (bar != null && bar.initialized()) {
                // This throws NullPointerException when L is set but F is null.
                Objects.requireNonNull(bar.getBarParams());
            }
        }
    }

}
