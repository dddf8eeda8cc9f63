/*
 * Volley request that decodes the response body to a String and passes it to a listener. Volley
 * hands the value built in parseNetworkResponse to deliverResponse, which is why deliverResponse
 * can cast straight to String. notifyListener then reads the listener under mLock before calling
 * it.
 */
package pool;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * A canned request for retrieving the response body at a given URL as a String.
 */
public abstract class StringRequest extends Request {
    /**
     * Lock guarding mListener.
     */
    private final Object mLock = new Object();

    private Response.Listener mListener;

    /**
     * Creates a new request with the given method.
     *
     * @param method        the request {@link Method} to use
     * @param url           URL to fetch the string at
     * @param listener      Listener to receive the String response
     * @param errorListener Error listener
     */
    public StringRequest(int method, String url, Response.Listener listener,
                         Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // The charset comes from the response headers via HttpHeaderParser. If the runtime
            // doesn't support it, the body is decoded with the platform default charset instead.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        // The cache entry is derived from the response headers, so caching follows the server's
        // cache directives.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * Passes the parsed result to the listener, if one is set.
     *
     * @param result the response body
     */
    protected void notifyListener(String result) {
        Response.Listener listener;
        // Only the read is locked. The callback runs outside the lock, so a slow or re-entrant
        // listener never holds mLock.
        synchronized (mLock) {
            listener = mListener;
        }
        if (listener != null) {
            listener.onResponse(result);
        }
    }

    @Override
    protected void deliverResponse(Object response) {
        notifyListener((String) response);
    }
}
