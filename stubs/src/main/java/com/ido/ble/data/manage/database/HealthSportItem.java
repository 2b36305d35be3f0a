/*
 * Stand-in for the smart band maker's SDK (com.ido.ble), which cannot be had here.
 * One activity section from a health sync.
 */
package com.ido.ble.data.manage.database;

public class HealthSportItem {
    /** rises with every section */
    public long sportDataId;
    public int stepCount;
    /** kcal */
    public int calory;
    /** metres */
    public int distance;
    /** minutes */
    public int activeTime;
}
