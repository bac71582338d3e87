/*
 * Every instance hands its runnables to one shared cached pool, so newInstance is cheap and tasks
 * from all callers may run in parallel.
 */
package utils.nets;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs cloud requests off the main thread.
 */
public class EventHandlingPoolUtils {

    private static final ExecutorService pool = Executors.newCachedThreadPool();

    public static EventHandlingPoolUtils newInstance() {
        return new EventHandlingPoolUtils();
    }

    public void execute(Runnable runnable) {
        pool.execute(runnable);
    }
}
