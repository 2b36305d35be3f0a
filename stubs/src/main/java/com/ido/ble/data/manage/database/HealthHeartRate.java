/*
 * Stand-in for the smart band maker's SDK (com.ido.ble), which cannot be had here.
 * A day's heart-rate record from a health sync.
 */
package com.ido.ble.data.manage.database;

public class HealthHeartRate {
    /** resting heart rate, beats per minute */
    public int silentHeart;
}
