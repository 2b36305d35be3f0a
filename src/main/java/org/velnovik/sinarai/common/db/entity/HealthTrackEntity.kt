package org.velnovik.sinarai.common.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An id of 0 is generated on insert, so each saved track gets its own row. Saving an existing id
 * replaces that row.
 */
@Entity(tableName = "health_tracks")
data class HealthTrackEntity(
    @PrimaryKey(autoGenerate = true) var id: Long,
    var totalSleep : Int,
    var deepSleep : Int,
    var lightSleep : Int,
    var sleepStartedTime : Long,
    var awakeTime : Long,
    var awakeCount : Int,
    var steps: Int,
    var heartRates: Int,
    var calories: Int,
    var distanceWalked: Int,
    var timestamp: Long
)
