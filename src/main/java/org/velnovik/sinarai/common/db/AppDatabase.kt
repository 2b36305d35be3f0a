/*
 * Room database holding the messages and health_tracks tables, exposing one DAO for each table.
 */
package org.velnovik.sinarai.common.db

import androidx.room.Database
import androidx.room.RoomDatabase
import org.velnovik.sinarai.common.db.dao.HealthTracksDao
import org.velnovik.sinarai.common.db.dao.MessagesDao
import org.velnovik.sinarai.common.db.entity.HealthTrackEntity
import org.velnovik.sinarai.common.db.entity.MessageEntity

@Database(
    entities = [MessageEntity::class, HealthTrackEntity::class],
    version = 7,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun healthTracksDao(): HealthTracksDao
    abstract fun messagesDao(): MessagesDao
}
