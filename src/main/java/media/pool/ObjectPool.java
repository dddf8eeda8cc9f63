/*
 * Contract for a pool that reuses sized objects by class, with trimming.
 */
package media.pool;

public interface ObjectPool {
    void clear();

    <T> T get(int size, Class<T> cls);

    <T> T getPinned(int size, Class<T> cls);

    void put(Object obj);

    void trimToSize(int size);
}
