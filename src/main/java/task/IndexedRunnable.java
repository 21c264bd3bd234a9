/*
 * Runs a step for a MediaDetailDialog chosen by index, and acts only for index 1, where it calls
 * the dialog's static finishDismiss.
 */
package task;

import dialogs.MediaDetailDialog;

/**
 * Runnable for the media detail dialog; index 1 finishes a dismissal once the exit animation
 * has run.
 */
public class IndexedRunnable implements Runnable {
    public final MediaDetailDialog dialog;
    public final int index;

    public IndexedRunnable(MediaDetailDialog dialog, int index) {
        this.dialog = dialog;
        this.index = index;
    }

    @Override
    public void run() {
        // Any other index makes run do nothing.
        if (index == 1) {
            MediaDetailDialog.finishDismiss(dialog);
        }
    }
}
