/*
 * Holds one device's provisioning outcome: the success flag, BSSID and IP address are fixed at
 * construction, while the cancelled flag can still change afterwards.
 */
package app.evvidex;

import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicBoolean;

public class ProvisionResult implements TaskResult {
    private final boolean success;
    private final String bssid;
    private final InetAddress inetAddress;
    /**
     * Kept in an AtomicBoolean so a cancel set on one thread is seen by readers on another; it
     * starts as false.
     */
    private AtomicBoolean cancelled;

    public ProvisionResult(boolean success, String bssid, InetAddress inetAddress) {
        this.success = success;
        this.bssid = bssid;
        this.inetAddress = inetAddress;
        this.cancelled = new AtomicBoolean(false);
    }

    @Override
    public String getBssid() {
        return bssid;
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    @Override
    public InetAddress getInetAddress() {
        return inetAddress;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled.set(cancelled);
    }

    @Override
    public boolean isCancelled() {
        return cancelled.get();
    }
}
