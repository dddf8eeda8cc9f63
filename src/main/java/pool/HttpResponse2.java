/*
 * Immutable holder for an HTTP status code, a raw header list, a content length and a body stream.
 * The short constructor marks the length as unknown with -1 and supplies no body.
 */
package pool;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

public final class HttpResponse2 {

    private final int statusCode;

    @SuppressWarnings("rawtypes")
    private final List headers;

    private final int contentLength;

    private final InputStream stream;

    private final byte[] data;

    /**
     * Prefers the stream. Otherwise it wraps data in a new ByteArrayInputStream on each call, or
     * returns null when neither is set.
     */
    public final InputStream getContent() {
        if (this.stream != null) {
            return this.stream;
        }
        return this.data != null ? new ByteArrayInputStream(this.data) : null;
    }

    public final int getContentLength() {
        return contentLength;
    }

    @SuppressWarnings("rawtypes")
    public final List getHeaders() {
        // Returns a read-only view: callers can't change the list, but later changes to the list
        // passed in still show through.
        return Collections.unmodifiableList(this.headers);
    }

    public final int getStatusCode() {
        return statusCode;
    }

    public HttpResponse2(int statusCode, @SuppressWarnings("rawtypes") List headers, int contentLength, InputStream stream) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.contentLength = contentLength;
        this.stream = stream;
        this.data = null;
    }

    public HttpResponse2(int statusCode, @SuppressWarnings("rawtypes") List headers) {
        this(statusCode, headers, -1, null);
    }
}
