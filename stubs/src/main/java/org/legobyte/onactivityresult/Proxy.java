// Stand-in for the onActivityResult proxy library (org.legobyte.onactivityresult.Proxy), which is not
// served by any registry here. It starts an activity for a result through the activity's
// ActivityResultRegistry and hands the result to the listener.
package org.legobyte.onactivityresult;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.concurrent.atomic.AtomicInteger;

public final class Proxy {

    public interface Listener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    // Each launch gets its own number; it is the requestCode the listener receives.
    private static final AtomicInteger nextRequestCode = new AtomicInteger(1);

    private final ComponentActivity activity;
    private Listener listener;

    private Proxy(ComponentActivity activity) {
        this.activity = activity;
    }

    /** context must be, or wrap, the activity that starts the other one. */
    public static Proxy with(Context context) {
        Context c = context;
        while (!(c instanceof ComponentActivity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (!(c instanceof ComponentActivity)) {
            throw new IllegalArgumentException("Proxy needs an activity context, got " + context);
        }
        return new Proxy((ComponentActivity) c);
    }

    public Proxy listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    /** Starts intent for a result; the listener gets the result once, then the registration is dropped. */
    public void launch(Intent intent) {
        final int requestCode = nextRequestCode.getAndIncrement();
        final Listener target = listener;
        @SuppressWarnings("unchecked")
        final ActivityResultLauncher<Intent>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register(
                "org.legobyte.onactivityresult.Proxy#" + requestCode,
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    launcher[0].unregister();
                    if (target != null) target.onActivityResult(requestCode, result.getResultCode(), result.getData());
                });
        try {
            launcher[0].launch(intent);
        } catch (RuntimeException e) {
            launcher[0].unregister();
            throw e;
        }
    }
}
