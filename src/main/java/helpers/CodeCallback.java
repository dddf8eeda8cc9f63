/*
 * Receives the IR code LibRcCodeUtil.getAirIrData works out for an air-conditioner state, as
 * upper-case hex without spaces; it may arrive after the IR library has been downloaded.
 */
package helpers;

public interface CodeCallback {
    void onCodeReady(String data);
}
