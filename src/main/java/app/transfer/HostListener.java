/*
 * Target of state progress events; PeerSession implements it by forwarding each event to
 * MainActivity.onProgress.
 */
package app.transfer;

/**
 * The session that states post their progress events to.
 */
public interface HostListener {
    void handleMessage(ProgressInfo info);
}
