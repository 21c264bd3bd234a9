/*
 * When run, resets a WaveSideBarView by animating its progress from the current value down to 0
 * and setting selectedIndex to -1.
 */
package app.wave;

import elvizo.transfer.movetoios.clone.common.view.WaveSideBarView;

public class WaveSideBarReset implements Runnable {
    public final WaveSideBarView sideBarView;

    public WaveSideBarReset(WaveSideBarView sideBarView){
        this.sideBarView = sideBarView;
    }

    @Override
    public void run() {
        sideBarView.animateProgress(sideBarView.animProgress, 0);
        sideBarView.selectedIndex = -1;
    }
}
