/*
 * Told of each device that answers a SmartConfig run, as soon as its answer arrives.
 */
package listener;

import app.evvidex.TaskResult;

public interface ProvisionListener {
    void onProvisioned(TaskResult result);
}
