/*
 * Stand-in for the smart band maker's SDK (com.ido.ble), which cannot be had here.
 * A band found by a scan; the app keeps it (also as JSON through Gson) and sorts the found list.
 */
package com.ido.ble.bluetooth.device;

public class BLEDevice implements Comparable<BLEDevice> {
    public String mDeviceName;
    public String mDeviceAddress;

    /** By name, then by address; a missing name sorts first. */
    @Override
    public int compareTo(BLEDevice other) {
        int byName = compare(mDeviceName, other.mDeviceName);
        return byName != 0 ? byName : compare(mDeviceAddress, other.mDeviceAddress);
    }

    private static int compare(String a, String b) {
        if (a == null) return b == null ? 0 : -1;
        if (b == null) return 1;
        return a.compareTo(b);
    }

    @Override
    public String toString() {
        return "BLEDevice{name=" + mDeviceName + ", address=" + mDeviceAddress + "}";
    }
}
