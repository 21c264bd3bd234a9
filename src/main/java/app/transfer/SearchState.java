/*
 * Steps through a short reply sequence driven by send completions: start keeps the callback, sets
 * state 1 and sends OK; that send's completion moves to state 2 and asks for data; the received
 * file is parsed, added to session as a found device and answered with OK in state 3; that send's
 * completion finishes the state successfully. session must be non-null before a file arrives.
 */
package app.transfer;

import android.content.Context;

import java.util.List;

/**
 * Answers a peer's device announcement: OK, then the device_info block, which is parsed and
 * handed to the session as a found device.
 */
public class SearchState implements TransferState {
    public Context context;
    public PeerSession session;
    public List<DeviceInfo> deviceList;
    public TransferCallback callback;
    public int state;

    public SearchState(Context context) {
        this.context = context;
    }

    @Override
    public boolean accepts(String command) {
        return command.equalsIgnoreCase("DEVICE_INFO");
    }

    @Override
    public void start(TransferCallback callback) {
        this.callback = callback;
        state = 1;
        callback.sendMessage("OK");
    }

    @Override
    public boolean onCommandReceived(String command) {
        // Any command is reported as handled without acting on it.
        return true;
    }

    @Override
    public boolean onFileReceived(String path) {
        DeviceInfo info = EventNameFilter.parseDeviceInfo(path);
        state = 3;
        session.addFoundDevice(info);
        callback.sendMessage("OK");
        return true;
    }

    @Override
    public void onSendComplete() {
        if (state == 1) {
            state = 2;
            callback.receiveData();
        } else if (state == 3) {
            callback.onStateFinished(true);
        }
    }
}
