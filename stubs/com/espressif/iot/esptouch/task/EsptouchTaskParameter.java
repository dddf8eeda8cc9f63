// Stand-in for the Esptouch library's task parameters: the timings and ports SmartConfigTaskImpl reads.
// The datagrams go to the host in the esptouch.targetHost setting (default this machine, 127.0.0.1).
package com.espressif.iot.esptouch.task;

public class EsptouchTaskParameter {

    public String getTargetHostname() {
        return System.getProperty("esptouch.targetHost", "127.0.0.1");
    }

    /** Port the devices listen on for the length-coded datagrams. */
    public int getTargetPort() {
        return 7001;
    }

    /** Port the devices answer to once they joined the network. */
    public int getPortListening() {
        return 18266;
    }

    /** Pause between two datagrams. */
    public long getIntervalMillisecond() {
        return 8;
    }

    /** How long the guide code is sent before each round of the data code. */
    public long getTimeoutGuideCodeMillisecond() {
        return 2000;
    }

    public long getTimeoutDataCodeMillisecond() {
        return 4000;
    }

    /** Sending stops after this; answers are still read until getWaitUdpTotalMillisecond. */
    public long getWaitUdpSendingMillisecond() {
        return 45000;
    }

    public long getWaitUdpTotalMillisecond() {
        return 60000;
    }
}
