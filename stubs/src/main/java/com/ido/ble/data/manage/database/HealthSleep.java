/*
 * Stand-in for the smart band maker's SDK (com.ido.ble), which cannot be had here.
 * Last night's sleep from a health sync.
 */
package com.ido.ble.data.manage.database;

public class HealthSleep {
    public int totalSleepMinutes;
    public int deepSleepMinutes;
    public int lightSleepMinutes;
    /** hour and minute of waking */
    public int sleepEndedTimeH;
    public int sleepEndedTimeM;
    public int awakeCount;
}
