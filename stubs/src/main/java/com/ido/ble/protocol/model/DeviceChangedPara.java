/*
 * Stand-in for the smart band maker's SDK (com.ido.ble), which cannot be had here.
 * A device record the app only stores or logs; the simulated band never sends one.
 */
package com.ido.ble.protocol.model;

public class DeviceChangedPara {
}
