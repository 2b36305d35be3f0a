/*
 * Pairs a sync state code with a progress value; a new instance starts idle with zero progress.
 */
package org.velnovik.sinarai.mana.gadget

data class GadgetSyncStatus(
    /**
     * 0 -> idle, 1 -> syncing, 2 -> success, -1 -> failed
     */
    var status: Int = SYNC_IDLE,
    var progress: Int = 0
) {
    companion object {
        const val SYNC_IDLE = 0
        const val SYNC_SYNCING = 1
        const val SYNC_SUCCESS = 2
        const val SYNC_FAILED = -1
    }
}
