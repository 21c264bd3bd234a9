/*
 * Runs one of two fixed actions on its target, chosen by type: 0 marks a ProgressivePeriod's
 * length as known, and any other value sets a StateController to state 2.
 */
package media;

import control.StateController;

public final class FlagRunnable implements java.lang.Runnable {
    public final java.lang.Object target;
    public final int type;

    public FlagRunnable(java.lang.Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                ((ProgressivePeriod) this.target).lengthKnown = true;
                return;
            default:
                ((StateController) this.target).setState(2);
                return;
        }
    }
}
