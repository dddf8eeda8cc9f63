// Stand-in for the TUTK IOTC SDK's snapshot listener.
package com.tutk.IOTC;

public interface CameraListener {
    void OnSnapshotComplete();
}
