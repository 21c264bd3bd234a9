/*
 * When run, refreshes the device list of the SendDeviceFragment held by a SendDeviceListener,
 * discarding any exception the refresh throws.
 */
package app.fragment.listeners;

import elvizo.transfer.movetoios.clone.home.fragment.SendDeviceFragment;

public class SendDeviceRunnable implements Runnable {

    public final SendDeviceListener holder;

    public SendDeviceRunnable(SendDeviceListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        try {
            SendDeviceFragment fragment = holder.sendFragment;
            fragment.refreshDeviceList();
        } catch (Exception ignored) {
        }
    }
}
