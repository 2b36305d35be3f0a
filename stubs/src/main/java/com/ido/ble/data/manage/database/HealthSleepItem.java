/*
 * Stand-in for the smart band maker's SDK (com.ido.ble), which cannot be had here.
 * One stage of a night's sleep; the app only keeps the last one.
 */
package com.ido.ble.data.manage.database;

public class HealthSleepItem {
}
