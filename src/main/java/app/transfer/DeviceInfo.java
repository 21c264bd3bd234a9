/*
 * Describes one peer: a name, a service name, a start time, a uid, a port, the IPv4 and IPv6
 * addresses, and role flags. validate() fills any empty fields from the colon-separated service
 * name.
 */
package app.transfer;

import android.text.TextUtils;

import androidx.emoji2.text.AppContextHolder;

import app.feedback.DeviceUtils;

import java.net.InetAddress;

/**
 * A peer found by discovery or announced in a device_info block. The service name has the form
 * {@code <device>:<send|receive>:<start millis>}.
 */
public class DeviceInfo implements Cloneable {
    public String name;
    public String serviceName;
    public long serviceTime;
    public String deviceUid;
    public int port;
    public InetAddress serverIp4Address;
    public InetAddress serverIp6Address;
    public boolean autoConnect;
    /** 1 for a sender, 2 for a receiver. */
    public int transferType;
    public boolean keyboardShortcutImporterAvailable;
    /** 1 for a sender, 2 for a receiver; only receivers are listed for the sender to pick. */
    public int connectMode;

    /**
     * Fills what the parsed fields left out from the service name: the device name, the start
     * time, the role and the uid.
     */
    public void validate() {
        // A null service name gives no parts, so only connectMode can change.
        String[] parts = serviceName != null ? serviceName.split(":") : new String[0];
        if (TextUtils.isEmpty(name) && parts.length > 0) {
            name = parts[0];
        }
        if (serviceTime == 0L && parts.length > 2) {
            try {
                // Time and role are read from the end, so a device name containing colons still
                // parses; for "A:B:send:5" the time is 5 and the type is 1, while name takes only
                // "A". A value that is not a number leaves serviceTime at 0.
                serviceTime = Long.parseLong(parts[parts.length - 1]);
            } catch (Exception e) {
            }
        }
        if (transferType == 0 && parts.length > 1) {
            // Any role other than "send" counts as a receiver (2).
            transferType = "send".equals(parts[parts.length - 2]) ? 1 : 2;
        }
        if (connectMode == 0) {
            // Derived after transferType, so the service name "Tab:send:9" gives transferType 1
            // and then connectMode 1.
            connectMode = transferType == 1 ? 1 : 2;
        }
        if (TextUtils.isEmpty(deviceUid)) {
            deviceUid = serviceName;
        }
    }

    @Override
    public DeviceInfo clone() {
        try {
            // Object.clone copies the fields, so the InetAddress references are shared with the
            // original.
            return (DeviceInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The device name as DeviceUtils.getDeviceName gives it, for the application context. */
    public static String getDeviceName() {
        return DeviceUtils.getDeviceName(AppContextHolder.context);
    }
}
