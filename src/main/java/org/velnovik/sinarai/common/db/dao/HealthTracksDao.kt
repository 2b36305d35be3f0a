/*
 * Room access to health_tracks: reads rows oldest-first up to a limit, inserts or replaces rows,
 * and deletes them all, individually, or by a timestamp bound.
 */
package org.velnovik.sinarai.common.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import org.velnovik.sinarai.common.db.entity.HealthTrackEntity

@Dao
interface HealthTracksDao {
    @Query("SELECT * FROM health_tracks ORDER BY timestamp ASC LIMIT :limit")
    fun getAsc(limit: Int): List<HealthTrackEntity>

    @Query("DELETE FROM health_tracks")
    fun clear()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(vararg entities: HealthTrackEntity)

    /**
     * Room matches the rows to delete by primary key only.
     */
    @Delete
    fun delete( vararg entities: HealthTrackEntity ): Unit

    /**
     * The comparison is strict, here and in deleteBefore, so a row whose timestamp equals the
     * bound is kept.
     */
    @Query("DELETE FROM health_tracks WHERE timestamp > :timestamp")
    fun deleteAfter( timestamp: Long ): Unit

    @Query("DELETE FROM health_tracks WHERE timestamp < :timestamp")
    fun deleteBefore( timestamp: Long ): Unit
}
