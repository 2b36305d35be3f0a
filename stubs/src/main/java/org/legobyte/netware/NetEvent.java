// Stand-in for the Netware library's network event (org.legobyte.netware.NetEvent).
// state: 1 = no network (STATE_DISCONNECTED), 2 = a network is coming up but not yet connected
// (STATE_CONNECTING), 3 = connected (STATE_CONNECTED).
package org.legobyte.netware;

public class NetEvent {

    public static final int STATE_DISCONNECTED = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    private final int state;

    public NetEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    @Override
    public String toString() {
        return "NetEvent(state=" + state + ")";
    }
}
