package org.velnovik.sinarai.common.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The caller supplies id; it is never generated. Saving an existing id replaces that row.
 */
@Entity(tableName = "health_tracks")
data class HealthTrackEntity(
    @PrimaryKey var id: Long,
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
