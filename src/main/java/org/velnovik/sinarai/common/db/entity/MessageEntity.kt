/*
 * Room row for one chat message, keyed by an id the caller supplies, with optional attachment
 * details and a deleted flag. The two computed properties are derived from id and file.
 */
package org.velnovik.sinarai.common.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "messages")
data class MessageEntity(
    @PrimaryKey var id: Long,
    var sender: String,
    var body: String,
    var strTime: String,
    var opponent: String?,
    var file: String? = null,
    var fileType: Int? = null,
    var fileLength: Long? = null,
    var fileName: String? = null,
    var fileDuration: Long? = null,
    var deleted: Boolean = false
) {
    val hasAttachment: Boolean
        get() = !file.isNullOrBlank()
    // True for messages without a positive id, or whose file lies outside "includes/"
    val loadLocally: Boolean
        get() {
            // Copying the mutable property to a local allows the smart cast below. With id 12,
            // "includes/a.png" gives false, "x/a.png" gives true, and a null file gives false.
            val file = file
            return id <= 0 || (file != null && !file.startsWith("includes/"))
        }
}
