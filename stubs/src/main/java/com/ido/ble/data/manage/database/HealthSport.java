/*
 * Stand-in for the smart band maker's SDK (com.ido.ble), which cannot be had here.
 * A day's activity totals from a health sync.
 */
package com.ido.ble.data.manage.database;

public class HealthSport {
    public int totalStepCount;
    /** kcal */
    public int totalCalory;
    /** metres */
    public int totalDistance;
    /** minutes */
    public int totalActiveTime;
}
