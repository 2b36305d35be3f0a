/*
 * Stand-in for the smart band maker's SDK (com.ido.ble), which cannot be had here.
 * What syncAllData is asked to do.
 */
package com.ido.ble.business.sync;

public class SyncPara {
    /** Also sync the band's settings; the simulated band has none to send back. */
    public boolean isNeedSyncConfigData;
    /** Receives the synced records, besides the registered SyncCallBack.IHealthCallBack listeners. */
    public ISyncDataListener iSyncDataListener;
}
