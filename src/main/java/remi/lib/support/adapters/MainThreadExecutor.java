/*
 * Runs each submitted task later on the main thread by posting it to a Handler bound to the main
 * looper. The private constructor leaves INSTANCE as the only instance.
 */
package remi.lib.support.adapters;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class MainThreadExecutor implements Executor {
    public static final MainThreadExecutor INSTANCE = new MainThreadExecutor();

    private Handler uiHandler = new Handler(Looper.getMainLooper());

    private MainThreadExecutor() {
    }

    @Override
    public void execute(Runnable command) {
        uiHandler.post(command);
    }
}
