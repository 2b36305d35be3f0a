// Stand-in for the Netware library's network watcher (org.legobyte.netware). A LiveData of NetEvent
// fed by ConnectivityManager's default-network callback while it has active observers.
package org.legobyte.netware;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import androidx.lifecycle.LiveData;

public class Netware extends LiveData<NetEvent> {

    private ConnectivityManager connectivityManager;
    private Context application;
    // The last state handed out, so a callback repeating the current state sends nothing new.
    private volatile int lastState = -1;

    private final ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            publish(NetEvent.STATE_CONNECTED, false);
        }

        @Override
        public void onLost(Network network) {
            publish(NetEvent.STATE_DISCONNECTED, false);
        }
    };

    Netware(Context context) {
        follow(context);
    }

    /**
     * A new Application in the same process (a new test under Robolectric, whose shadows start
     * with no network callbacks): the watcher, observers and all, goes on following the network
     * through the new Application's ConnectivityManager.
     */
    void follow(Context context) {
        if (context == application) return;
        application = context;
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (hasActiveObservers()) connectivityManager.registerDefaultNetworkCallback(callback);
    }

    /** True when the active network is connected. */
    @SuppressWarnings("deprecation")
    public boolean isConnectedToNetwork() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @SuppressWarnings("deprecation")
    private int currentState() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null) return NetEvent.STATE_DISCONNECTED;
        if (info.isConnected()) return NetEvent.STATE_CONNECTED;
        return info.isConnectedOrConnecting() ? NetEvent.STATE_CONNECTING : NetEvent.STATE_DISCONNECTED;
    }

    private void publish(int state, boolean onMainThread) {
        if (state == lastState) return;
        lastState = state;
        if (onMainThread) setValue(new NetEvent(state));
        else postValue(new NetEvent(state));
    }

    @Override
    protected void onActive() {
        // A new round of observers starts from the state as it is now.
        lastState = -1;
        publish(currentState(), true);
        connectivityManager.registerDefaultNetworkCallback(callback);
    }

    @Override
    protected void onInactive() {
        connectivityManager.unregisterNetworkCallback(callback);
    }
}
