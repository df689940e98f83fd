/*
 * Shares one scheduled executor with a single worker thread; getInstance defers to the holder,
 * whose instance is built when the holder class first loads.
 */
package fenreria.ads;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

public final class BackgroundScheduler extends ScheduledThreadPoolExecutor {

    public static final class SingletonHolder {
        public static final BackgroundScheduler INSTANCE = new BackgroundScheduler();

        public static BackgroundScheduler getInstance() {
            return INSTANCE;
        }
    }

    public BackgroundScheduler() {
        // Rejected tasks are dropped silently.
        super(1, new ThreadPoolExecutor.DiscardPolicy());
    }

    public static BackgroundScheduler getInstance() {
        return SingletonHolder.getInstance();
    }

}
