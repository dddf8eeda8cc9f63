/*
 * Size-capped pool of reusable byte arrays. Each returned array is kept in two lists, one in
 * return order for eviction and one in ascending length for lookup, while currentSize sums the
 * pooled lengths. Every public method is synchronized, so the two lists and the total stay
 * consistent with each other.
 */
package pool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ByteArrayPool {

    protected static final Comparator SIZE_COMPARATOR = new Comparator() {
        public int compareBySize(byte[] lhs, byte[] rhs) {
            return lhs.length - rhs.length;
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareBySize((byte[]) lhs, (byte[]) rhs);
        }
    };

    /**
     * Oldest-returned array comes first, so trimToSizeLimit evicts from index 0.
     */
    private final List buffers;
    private final List sizeSortedBuffers;
    private int currentSize;
    private final int sizeLimit;

    public ByteArrayPool(int sizeLimit) {
        this.buffers = new ArrayList();
        this.sizeSortedBuffers = new ArrayList(64);
        this.currentSize = 0;
        this.sizeLimit = sizeLimit;
    }

    private synchronized void trimToSizeLimit() {
        // Example: with a limit of 1000 and a pool holding 600 and then 300, returning 200 makes
        // the total 1100. The 600 array, being the oldest, is dropped, which leaves 500.
        while (currentSize > sizeLimit) {
            byte[] buffer = (byte[]) buffers.remove(0);
            sizeSortedBuffers.remove(buffer);
            currentSize -= buffer.length;
        }
    }

    /**
     * Best fit: the first array in ascending order that is long enough, so it may be longer than
     * desired. If none fits, a fresh array is allocated, and it is not counted in currentSize.
     */
    public synchronized byte[] getBuf(int desired) {
        for (int i = 0; i < sizeSortedBuffers.size(); ++i) {
            byte[] buffer = (byte[]) sizeSortedBuffers.get(i);
            if (buffer.length >= desired) {
                currentSize -= buffer.length;
                sizeSortedBuffers.remove(i);
                buffers.remove(buffer);
                return buffer;
            }
        }
        return new byte[desired];
    }

    public synchronized void returnBuf(byte[] buffer) {
        if (buffer == null || buffer.length > sizeLimit) {
            return;
        }

        buffers.add(buffer);
        int pos = Collections.binarySearch(sizeSortedBuffers, buffer,
                SIZE_COMPARATOR);
        if (pos < 0) {
            pos = -(pos + 1);
        }
        sizeSortedBuffers.add(pos, buffer);
        currentSize += buffer.length;
        trimToSizeLimit();
    }

}
