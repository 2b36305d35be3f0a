/*
 * Stand-in for the smart band maker's SDK (com.ido.ble), which cannot be had here.
 * The band's software version summary; the app only stores it.
 */
package com.ido.ble.protocol.model;

public class DeviceSummarySoftVersionInfo {
}
