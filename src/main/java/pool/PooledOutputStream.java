/*
 * ByteArrayOutputStream whose backing array is borrowed from a ByteArrayPool, at least 256 bytes
 * long, and handed back on close or finalization.
 */
package pool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PooledOutputStream extends ByteArrayOutputStream {

    private final ByteArrayPool pool;

    public PooledOutputStream(ByteArrayPool pool, int size) {
        this.pool = pool;
        buf = pool.getBuf(Math.max(size, 256));
    }

    /**
     * Grows the buffer before super.write sees the data, so the base class never reallocates. For
     * example, count 200 in a 256-byte buffer plus 100 new bytes needs 300, so a pooled array of
     * at least 600 replaces it and the old array goes back to the pool.
     */
    private void ensureCapacity(int minCapacity) {
        int newCount = count + minCapacity;
        if (newCount <= buf.length) {
            return;
        }
        byte[] newBuf = pool.getBuf(newCount * 2);
        System.arraycopy(buf, 0, newBuf, 0, count);
        pool.returnBuf(buf);
        buf = newBuf;
    }

    @Override
    public void close() throws IOException {
        pool.returnBuf(buf);
        buf = null;
        super.close();
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        ensureCapacity(len);
        super.write(buffer, offset, len);
    }

    @Override
    public synchronized void write(int oneByte) {
        ensureCapacity(1);
        super.write(oneByte);
    }

    @Override
    public void finalize() {
        // After close, buf is null, and returnBuf ignores null, so the array is not returned
        // twice.
        pool.returnBuf(buf);
    }

}
