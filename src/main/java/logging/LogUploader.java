/*
 * Declares an interruptible fetch that maps an HTTP request to its response, and a log call that
 * takes a string, returns a boolean and may throw JSONException.
 */
package logging;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;

public interface LogUploader {
    Response fetch(Request request) throws InterruptedException;

    boolean logCollect(String log) throws JSONException;
}
