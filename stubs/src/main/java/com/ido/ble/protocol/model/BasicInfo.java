/*
 * Stand-in for the smart band maker's SDK (com.ido.ble), which cannot be had here.
 * Battery state of the band (getBasicInfo).
 */
package com.ido.ble.protocol.model;

public class BasicInfo {
    /** 0 normal, 1 charging, 2 full, 3 low */
    public int battStatus;
    /** battery level in percent */
    public int energe;
}
