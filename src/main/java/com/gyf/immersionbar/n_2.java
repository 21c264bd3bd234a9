package com.gyf.immersionbar;

import android.app.FragmentManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.g0_2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps per-manager and per-tag caches; every removal from them runs through the main-looper
 * handler.
 */
public class n_2 implements Handler.Callback {
    public final String u = f_2.class.getName() + ".";
    public final Map<FragmentManager, m_2> w = new HashMap<>();
    public final Map<g0_2, o_2> x = new HashMap<>();
    public final Map<String, m_2> y = new HashMap<>();
    public final Map<String, o_2> z = new HashMap<>();
    public final Handler v;

    n_2() {
        v = new Handler(Looper.getMainLooper(), this);
    }

    public static class b_2 {
        /**
         * Holder class: the single n_2 is built on first use of b_2.
         */
        public static final n_2 a = new n_2();
    }

    // Finds the fragment for the tag, otherwise drops stale ones and adds a new one
    public final o_2 a(g0_2 fragmentManager, String tag) {
        // The map x answers repeated calls for the same manager until the tag lookup finds the
        // added fragment.
        o_2 current = (o_2) fragmentManager.G(tag);
        if (current == null) {
            current = x.get(fragmentManager);
            if (current == null) {
                // Before a new fragment is added, o_2 fragments with no tag or with a tag
                // containing ".tag.notOnly." are removed from this manager.
                List<androidx.fragment.app.o_2> lst = fragmentManager.c.h();
                for (androidx.fragment.app.o_2 f : lst) {
                    if (f instanceof o_2) {
                        if (f.S == null) {
                            androidx.fragment.app.a_2 mFragmentTransaction = new androidx.fragment.app.a_2(fragmentManager);
                            mFragmentTransaction.j(f);
                            mFragmentTransaction.f();
                        } else if (f.S.contains(".tag.notOnly.")) {
                            androidx.fragment.app.a_2 mFragmentTransaction = new androidx.fragment.app.a_2(fragmentManager);
                            mFragmentTransaction.j(f);
                            mFragmentTransaction.f();
                        }
                    }
                }
                current = new o_2();
                x.put(fragmentManager, current);
                androidx.fragment.app.a_2 mFragmentTransaction = new androidx.fragment.app.a_2(fragmentManager);
                mFragmentTransaction.h(0, current, tag, 1);
                mFragmentTransaction.f();
                // Message 2 is matched to map x in handleMessage, so this cache entry is dropped
                // on a later main-looper pass. Change the two numbers together.
                handler().obtainMessage(2, fragmentManager).sendToTarget();
            }
        }
        return current;
    }

    private Handler handler() {
        return v;
    }

    // Removes the cached entry whose key was posted with the message
    @Override
    public boolean handleMessage(Message msg) {
        Object removed = null;
        Map table = null;
        switch (msg.what) {
            case 1:
                removed = msg.obj;
                table = w;
                break;
            case 2:
                removed = msg.obj;
                table = x;
                break;
            case 3:
                removed = msg.obj;
                table = y;
                break;
            case 4:
                removed = msg.obj;
                table = z;
                break;
            default:
                //不处理
                break;
        }
        // Unknown message codes return false, so the Handler falls back to its own handling.
        if (table == null)
            return false;
        table.remove(removed);
        return true;
    }

}
