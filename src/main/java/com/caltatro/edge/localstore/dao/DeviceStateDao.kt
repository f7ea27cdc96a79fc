/*
 * Keeps one device-state row: upsert overwrites any row with a conflicting key, and get reads only
 * id 0, returning null until one is stored.
 */
package com.caltatro.edge.localstore.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.caltatro.edge.localstore.entities.DeviceStateEntity

@Dao
interface DeviceStateDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsert(state: DeviceStateEntity)

    @Query("SELECT * FROM device_state WHERE id = 0")
    fun get(): DeviceStateEntity?
}
