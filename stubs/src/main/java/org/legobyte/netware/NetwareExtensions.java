// Stand-in for the Netware library's entry point (org.legobyte.netware.NetwareExtensions), which is not
// served by any registry here. It hands out one shared Netware that follows the device's default network.
package org.legobyte.netware;

import android.content.Context;

public final class NetwareExtensions {

    private static Netware netware;

    private NetwareExtensions() {
    }

    /** The process-wide network watcher; observe it for NetEvents or ask isConnectedToNetwork(). */
    public static synchronized Netware getNetware(Context context) {
        if (netware == null) netware = new Netware(context.getApplicationContext());
        else netware.follow(context.getApplicationContext());
        return netware;
    }
}
