/*
 * Lazily creates a shared pool of five threads and recreates it if it has been shut down.
 */
package fenreria.ads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPools {
    public static ExecutorService executor;

    public static ExecutorService getExecutor() {
        if (executor == null || executor.isShutdown()) {
            synchronized (ExecutorLock.class) {
                if (executor == null || executor.isShutdown()) {
                    int corePoolSize = 5;
                    // Core and maximum are both 5 and the queue is unbounded, so extra tasks wait
                    // in the queue rather than being rejected or adding threads.
                    executor = new ThreadPoolExecutor(corePoolSize, corePoolSize, 60L, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue());
                }
            }
        }
        return executor;
    }

    public static vg.j_2 getDispatcher() {
        return mh.a_2.b(getExecutor());
    }
}
