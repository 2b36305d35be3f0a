/*
 * Stand-in for the smart band maker's SDK (com.ido.ble), which cannot be had here.
 * A ringing call the band shows (setIncomingCallInfo).
 */
package com.ido.ble.protocol.model;

public class IncomingCallInfo {
    public String phoneNumber;
    public String name;
}
