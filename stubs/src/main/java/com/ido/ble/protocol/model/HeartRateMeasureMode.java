/*
 * Stand-in for the smart band maker's SDK (com.ido.ble), which cannot be had here.
 * How the band measures heart rate (setHeartRateMeasureMode).
 */
package com.ido.ble.protocol.model;

public class HeartRateMeasureMode {
    public int mode;
    public int hasTimeRange;
}
