/*
 * Stand-in for the smart band maker's SDK (com.ido.ble), which cannot be had here.
 * One heart-rate measurement from a health sync.
 */
package com.ido.ble.data.manage.database;

public class HealthHeartRateItem {
    /** rises with every measurement */
    public long heartRateDataId;
    /** beats per minute */
    public int HeartRaveValue;

    @Override
    public String toString() {
        return "HealthHeartRateItem{id=" + heartRateDataId + ", value=" + HeartRaveValue + "}";
    }
}
