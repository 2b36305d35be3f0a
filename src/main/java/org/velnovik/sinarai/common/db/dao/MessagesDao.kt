/*
 * Room access to messages, always ordered newest-first by id. The LiveData getters return the
 * latest messages, either all of them or one opponent's, and re-emit when the table changes.
 * getDescBefore pages further back, and inserts replace rows that share an id.
 */
package org.velnovik.sinarai.common.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import org.velnovik.sinarai.common.db.entity.MessageEntity

@Dao
interface MessagesDao {
    @Query("SELECT * FROM messages ORDER BY id DESC LIMIT :limit")
    fun getDesc(limit: Int): LiveData<List<MessageEntity>>

    /**
     * Rows with a null opponent never satisfy the equality, so they only appear in the unfiltered
     * queries.
     */
    @Query("SELECT * FROM messages WHERE opponent = :opponentId ORDER BY id DESC LIMIT :limit")
    fun getDesc(limit: Int, opponentId: String): LiveData<List<MessageEntity>>

    /**
     * Keyset paging: pass the smallest id already loaded. For example, after loading ids 50 down
     * to 41 with limit 10, passing 41 returns up to ten rows below 41, newest first.
     */
    @Query("SELECT * FROM messages WHERE id < :messageId ORDER BY id DESC LIMIT :limit")
    fun getDescBefore(messageId: Long, limit: Int): List<MessageEntity>

    @Query("SELECT * FROM messages WHERE id < :messageId AND opponent = :opponentId ORDER BY id DESC LIMIT :limit")
    fun getDescBefore(messageId: Long, limit: Int, opponentId: String): List<MessageEntity>

    /**
     * Room stores the Boolean deleted as an integer, so this returns the flagged rows, which are
     * not limited in number.
     */
    @Query("SELECT * FROM messages WHERE deleted = 1 ORDER BY id DESC")
    fun getDeletedMessages(): List<MessageEntity>

    @Query("DELETE FROM messages")
    fun clear()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg list: MessageEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(list: List<MessageEntity>)

    @Delete
    fun delete(entity: MessageEntity): Unit

    @Delete
    fun delete(entities: List<MessageEntity>)

    @Update
    fun update(entity: MessageEntity)
}
