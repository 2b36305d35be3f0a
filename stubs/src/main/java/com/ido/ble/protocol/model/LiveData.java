/*
 * Stand-in for the smart band maker's SDK (com.ido.ble), which cannot be had here.
 * Today's running totals and the current heart rate, as the band reports them (getLiveData).
 */
package com.ido.ble.protocol.model;

public class LiveData {
    public int totalStep;
    /** kcal */
    public int totalCalories;
    /** metres */
    public int totalDistances;
    /** minutes */
    public int totalActiveTime;
    /** beats per minute, 0 when the band has no reading */
    public int heartRate;
}
