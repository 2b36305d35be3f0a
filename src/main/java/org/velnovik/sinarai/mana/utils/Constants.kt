/*
 * Holds app-wide constants: notification id and channel, sync and fetch intervals, codes for data
 * kinds and sources, and two IntDef annotations that limit annotated Int values to the listed
 * source or health status codes.
 */
package org.velnovik.sinarai.mana.utils

import androidx.annotation.IntDef

object Constants {

    const val TYPE_HEALTH_STATUS = 1

    const val NOTIFICATION_ID_ONGOING = 1

    const val NOTIFICATION_CHANNEL_ONGOING = "ongoing"

    const val LOCAL_SYNC_DATA_INTERVAL = 5L

    const val FETCH_USER_DATA_INTERVAL = 5L

    val USER_DATA_SYNC_INTERVAL: Long = 10

    const val KIND_STEPS: Int = 1
    const val KIND_CALORIES: Int = 2
    const val KIND_DISTANCE: Int = 3
    const val KIND_HEART_RATE: Int = 4
    const val KIND_SLEEP_DATA: Int = 5

    const val SOURCE_PHONE = 0
    const val SOURCE_GADGET = 1

    /**
     * Lint accepts only SOURCE_PHONE or SOURCE_GADGET where this is applied, and runtime retention
     * keeps it visible to reflection.
     */
    @IntDef(SOURCE_PHONE, SOURCE_GADGET)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class DataSource

    @IntDef(TYPE_HEALTH_STATUS)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class HealthStatusId
}
