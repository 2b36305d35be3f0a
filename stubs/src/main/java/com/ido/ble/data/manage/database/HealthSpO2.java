/*
 * Stand-in for the smart band maker's SDK (com.ido.ble), which cannot be had here.
 * A health record kind the simulated band does not record; the app only names the type.
 */
package com.ido.ble.data.manage.database;

public class HealthSpO2 {
}
