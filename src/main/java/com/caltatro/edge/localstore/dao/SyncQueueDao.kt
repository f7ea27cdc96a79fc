/*
 * Queues outgoing operations in creation order; callers insert, read by status, update status and
 * count attempts by op id.
 */
package com.caltatro.edge.localstore.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.caltatro.edge.localstore.entities.SyncQueueEntity

@Dao
interface SyncQueueDao {
    /**
     * IGNORE drops an insert whose key already exists and leaves the queued row unchanged, so
     * re-enqueuing is harmless.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(op: SyncQueueEntity)

    @Query("SELECT * FROM sync_queue WHERE status = :status ORDER BY created_at_epoch_ms ASC")
    fun byStatus(status: String): List<SyncQueueEntity>

    @Query("SELECT * FROM sync_queue ORDER BY created_at_epoch_ms ASC")
    fun all(): List<SyncQueueEntity>

    /**
     * Updates nothing when no row has this opId.
     */
    @Query("UPDATE sync_queue SET status = :status WHERE op_id = :opId")
    fun markStatus(
        opId: String,
        status: String,
    )

    @Query("UPDATE sync_queue SET attempt_count = attempt_count + 1 WHERE op_id = :opId")
    fun incrementAttempt(opId: String)

    /**
     * Counts only rows whose status is 'pending', not the whole queue.
     */
    @Query("SELECT COUNT(*) FROM sync_queue WHERE status = 'pending'")
    fun count(): Int
}
