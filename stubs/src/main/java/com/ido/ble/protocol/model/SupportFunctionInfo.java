/*
 * Stand-in for the smart band maker's SDK (com.ido.ble), which cannot be had here.
 * The band's function table (getFunctionTables); the app only stores it.
 */
package com.ido.ble.protocol.model;

public class SupportFunctionInfo {
}
