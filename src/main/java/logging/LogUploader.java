/*
 * Declares an interruptible fetch that maps a d_2 request to a c_2 result, and a log call that
 * takes a string, returns a boolean and may throw JSONException.
 */
package logging;

import com.alipay.sdk.m.f0.c_2;
import com.alipay.sdk.m.f0.d_2;

import org.json.JSONException;

public interface LogUploader {
    c_2 fetch(d_2 request) throws InterruptedException;

    boolean logCollect(String log) throws JSONException;
}
