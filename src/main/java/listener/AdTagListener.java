/*
 * AdHolder.AdTag subclass that only stores the MainActivity it was created for and adds no
 * behaviour.
 */
package listener;

import ads.AdHolder;

import elvizo.transfer.movetoios.clone.home.MainActivity;

/**
 * Tags the native banner with the main screen that shows it.
 */
public class AdTagListener extends AdHolder.AdTag {
    public final MainActivity activity;

    public AdTagListener(MainActivity activity) {
        this.activity = activity;
    }
}
