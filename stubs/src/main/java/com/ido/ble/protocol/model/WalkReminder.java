/*
 * Stand-in for the smart band maker's SDK (com.ido.ble), which cannot be had here.
 * The band's reminder to walk (setWalkReminder).
 */
package com.ido.ble.protocol.model;

public class WalkReminder {
    public int onOff;
    public int goalStep;
    public int endHour;
    public int endMinute;
    public int repeat;
}
