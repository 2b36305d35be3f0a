/*
 * Stand-in for the smart band maker's SDK (com.ido.ble), which cannot be had here.
 * The wearer's body data (setUserInfo).
 */
package com.ido.ble.protocol.model;

public class UserInfo {
    /** kg */
    public int weight;
    /** cm */
    public int height;
    public int gender;
}
