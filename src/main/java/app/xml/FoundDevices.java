/*
 * Keeps found devices in arrival order, keyed by service name, so a device seen again updates its
 * existing entry instead of adding a second one.
 */
package app.xml;

import android.content.Context;
import android.text.TextUtils;

import app.transfer.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of found devices: an announced or resolved device replaces the entry with the same
 * service name, or is added.
 */
public class FoundDevices {
    public final List<DeviceInfo> devices = new ArrayList<>();

    public void addOrReplace(Context context, DeviceInfo device) {
        for (int i = 0; i < devices.size(); i++) {
            // TextUtils.equals treats two null names as equal; only the first match is replaced,
            // and it keeps its position.
            if (TextUtils.equals(devices.get(i).serviceName, device.serviceName)) {
                devices.set(i, device);
                return;
            }
        }
        devices.add(device);
    }
}
