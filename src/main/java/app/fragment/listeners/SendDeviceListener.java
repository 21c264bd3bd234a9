/*
 * Holds a SendDeviceFragment as a TransferSession status callback; SendDeviceRunnable reaches the
 * fragment through its sendFragment field.
 */
package app.fragment.listeners;

import elvizo.transfer.movetoios.clone.home.fragment.SendDeviceFragment;

import app.transfer.TransferSession;

public class SendDeviceListener implements TransferSession.StatusCallback {

    public final SendDeviceFragment sendFragment;

    public SendDeviceListener(SendDeviceFragment fragment) {
        sendFragment = fragment;
    }
}
