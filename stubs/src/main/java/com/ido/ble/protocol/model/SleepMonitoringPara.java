/*
 * Stand-in for the smart band maker's SDK (com.ido.ble), which cannot be had here.
 * The window in which the band watches sleep (setSleepMonitoringPara).
 */
package com.ido.ble.protocol.model;

public class SleepMonitoringPara {
    public int onOff;
    public int startHour;
    public int startMinute;
    public int endHour;
    public int endMinute;
}
