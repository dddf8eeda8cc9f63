package app.evvidex;

import java.net.InetAddress;

/**
 * The result of a smart config task:<br>
 * <ul>
 * <li>whether the task was executed successfully,
 * could query by <b>{@link TaskResult#isSuccess()}</b></li>
 * <li>the device's bssid,
 * could query by <b>{@link TaskResult#getBssid()}</b></li>
 * <li>the device's ip address,
 * could query by <b>{@link TaskResult#getInetAddress()}</b></li>
 * </ul>
 */
public interface TaskResult {
    /**
     * Return the device's bssid
     *
     * @return the bssid
     */
    public String getBssid();


    /**
     * If the task was executed successfully
     *
     * @return whether the task was executed successfully
     */
    public boolean isSuccess();

    /**
     * Return the device's ip address
     *
     * @return the ip address
     */
    public InetAddress getInetAddress();

    /**
     * If the task has been cancelled
     *
     * @return whether the task has been cancelled
     */
    public boolean isCancelled();
}
