// Small stand-in for the LitePal library (not served by the registry), covering just the calls this app makes.
package org.litepal.crud.async;

import org.litepal.crud.callback.SaveCallback;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs one save on the shared background thread. listen() queues the callback on that same single
 * thread, so it runs after the save has finished, whenever listen() is called.
 */
public class SaveExecutor {
    private static final ExecutorService POOL = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "litepal-async");
        t.setDaemon(true);
        return t;
    });

    private final Future<Boolean> result;

    public SaveExecutor(final Callable<Boolean> task) {
        result = POOL.submit(() -> {
            try {
                return task.call();
            } catch (Exception e) {
                return false;
            }
        });
    }

    public void listen(final SaveCallback callback) {
        POOL.execute(() -> {
            boolean ok;
            try {
                ok = result.get();
            } catch (Exception e) {
                ok = false;
            }
            if (callback != null) callback.onFinish(ok);
        });
    }
}
