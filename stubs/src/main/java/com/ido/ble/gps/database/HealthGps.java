/*
 * Stand-in for the smart band maker's SDK (com.ido.ble), which cannot be had here.
 * GPS track data; the simulated band has no GPS, the app only names the type.
 */
package com.ido.ble.gps.database;

public class HealthGps {
}
