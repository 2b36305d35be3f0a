// Stand-in for the Netware library's observer registration type (org.legobyte.netware.Registry).
// The app only declares a field of this type (NoNetworkLayout) and never obtains one, so the stand-in
// holds no members.
package org.legobyte.netware;

public final class Registry {

    private Registry() {
    }
}
