package com.gyf.immersionbar;

import android.app.FragmentManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.FragmentTransaction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps per-manager and per-tag caches; every removal from them runs through the main-looper
 * handler.
 */
public class n_2 implements Handler.Callback {
    public final String u = ImmersionBar.class.getName() + ".";
    public final Map<FragmentManager, RequestBarManagerFragment> w = new HashMap<>();
    public final Map<androidx.fragment.app.FragmentManager, o_2> x = new HashMap<>();
    public final Map<String, RequestBarManagerFragment> y = new HashMap<>();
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
    public final o_2 a(androidx.fragment.app.FragmentManager fragmentManager, String tag) {
        // The map x answers repeated calls for the same manager until the tag lookup finds the
        // added fragment.
        o_2 current = (o_2) fragmentManager.findFragmentByTag(tag);
        if (current == null) {
            current = x.get(fragmentManager);
            if (current == null) {
                // Before a new fragment is added, o_2 fragments with no tag or with a tag
                // containing ".tag.notOnly." are removed from this manager.
                List<androidx.fragment.app.Fragment> lst = fragmentManager.getFragments();
                for (androidx.fragment.app.Fragment f : lst) {
                    if (f instanceof o_2) {
                        if (f.getTag() == null) {
                            FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
                            mFragmentTransaction.remove(f);
                            mFragmentTransaction.commitAllowingStateLoss();
                        } else if (f.getTag().contains(".tag.notOnly.")) {
                            FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
                            mFragmentTransaction.remove(f);
                            mFragmentTransaction.commitAllowingStateLoss();
                        }
                    }
                }
                current = new o_2();
                x.put(fragmentManager, current);
                FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
                mFragmentTransaction.add(current, tag);
                mFragmentTransaction.commitAllowingStateLoss();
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
