/*
 * Keeps one cached balance row: upsert overwrites any row with a conflicting key, and get reads
 * only the row with id 0, returning null until one is stored.
 */
package com.caltatro.edge.localstore.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.caltatro.edge.localstore.entities.BalanceCacheEntity

@Dao
interface BalanceCacheDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsert(balance: BalanceCacheEntity)

    @Query("SELECT * FROM balance_cache WHERE id = 0")
    fun get(): BalanceCacheEntity?
}
