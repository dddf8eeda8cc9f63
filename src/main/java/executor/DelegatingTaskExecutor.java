/*
 * Singleton TaskExecutor that forwards every call to a delegate, which starts as a
 * DefaultTaskExecutor. getInstance builds the single instance lazily. The two static Executor
 * adapters route each runnable through getInstance() to postToMainThread or executeOnDiskIO, so they always reach whichever
 * delegate the singleton holds at the moment of the call.
 */
package executor;

import androidx.arch.core.executor.DefaultTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;

public class DelegatingTaskExecutor extends TaskExecutor {

    // Private Static Fields
    private static volatile DelegatingTaskExecutor instance;
    private static final java.util.concurrent.Executor mainThreadExecutor = runnable -> runOnMainThread(runnable);
    private static final java.util.concurrent.Executor diskIoExecutor = runnable -> runOnDiskIo(runnable);

    // Private Fields
    private final TaskExecutor defaultExecutor = new DefaultTaskExecutor();
    private TaskExecutor delegate = defaultExecutor;

    // Private Constructor
    private DelegatingTaskExecutor() {
    }

    // Public Static Methods
    public static DelegatingTaskExecutor getInstance() {
        // This is a fast path without locking, and it works because instance is volatile, so a
        // fully built object is seen once it is set. The second null check inside the lock stops
        // two racing threads from each creating an instance.
        if (instance != null) {
            return instance;
        }
        synchronized (DelegatingTaskExecutor.class) {
            if (instance == null) {
                instance = new DelegatingTaskExecutor();
            }
        }
        return instance;
    }

    public static java.util.concurrent.Executor getDiskIoExecutor() {
        return diskIoExecutor;
    }

    // Private Static Methods
    private static void runOnMainThread(Runnable runnable) {
        getInstance().postToMainThread(runnable);
    }

    private static void runOnDiskIo(Runnable runnable) {
        getInstance().executeOnDiskIO(runnable);
    }

    // Override Methods
    @Override
    public void executeOnDiskIO(Runnable r) {
        delegate.executeOnDiskIO(r);
    }

    @Override
    public boolean isMainThread() {
        return delegate.isMainThread();
    }

    @Override
    public void postToMainThread(Runnable r) {
        delegate.postToMainThread(r);
    }
}
