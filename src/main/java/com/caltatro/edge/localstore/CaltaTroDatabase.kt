/*
 * Declares the Room database that holds ten entity tables and exposes ten DAO accessors. Room
 * generates the concrete subclass and the bodies of the accessors. Schema version 6 matches the
 * last step in Migrations.kt, MIGRATION_5_6, so any change to an entity's columns needs both a
 * version bump and a new migration from 6 onward.
 */
package com.caltatro.edge.localstore

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.caltatro.edge.localstore.dao.BalanceCacheDao
import com.caltatro.edge.localstore.dao.DeviceStateDao
import com.caltatro.edge.localstore.dao.EventDao
import com.caltatro.edge.localstore.dao.ProvisionalMembershipDao
import com.caltatro.edge.localstore.dao.RevocationDao
import com.caltatro.edge.localstore.dao.SyncQueueDao
import com.caltatro.edge.localstore.dao.TicketIssuedDao
import com.caltatro.edge.localstore.dao.TicketScanStateDao
import com.caltatro.edge.localstore.dao.TicketTypeDao
import com.caltatro.edge.localstore.dao.ValidityCacheDao
import com.caltatro.edge.localstore.entities.BalanceCacheEntity
import com.caltatro.edge.localstore.entities.DeviceStateEntity
import com.caltatro.edge.localstore.entities.EventEntity
import com.caltatro.edge.localstore.entities.ProvisionalMembershipEntity
import com.caltatro.edge.localstore.entities.RevocationEntity
import com.caltatro.edge.localstore.entities.SyncQueueEntity
import com.caltatro.edge.localstore.entities.TicketIssuedEntity
import com.caltatro.edge.localstore.entities.TicketScanStateEntity
import com.caltatro.edge.localstore.entities.TicketTypeEntity
import com.caltatro.edge.localstore.entities.ValidityCacheEntity

/**
 * CaltaTro EDGE local store — the on-device database.
 */
@Database(
    entities = [
        SyncQueueEntity::class,
        ValidityCacheEntity::class,
        BalanceCacheEntity::class,
        DeviceStateEntity::class,
        TicketScanStateEntity::class,
        TicketIssuedEntity::class,
        EventEntity::class,
        TicketTypeEntity::class,
        RevocationEntity::class,
        ProvisionalMembershipEntity::class
    ],
    version = 6,
    exportSchema = true
)
/**
 * These converters apply to every entity and DAO in this database, so a List<String> field holding
 * ["A","B"] is stored as the text A,B and is split on commas when read.
 */
@TypeConverters(Converters::class)
abstract class CaltaTroDatabase : RoomDatabase() {

    /**
     * A DAO whose queries name a table that is missing from the entities list above fails Room's
     * compile-time query check.
     */
    abstract fun syncQueueDao(): SyncQueueDao
    abstract fun validityCacheDao(): ValidityCacheDao
    abstract fun balanceCacheDao(): BalanceCacheDao
    abstract fun deviceStateDao(): DeviceStateDao
    abstract fun ticketIssuedDao(): TicketIssuedDao
    abstract fun ticketScanStateDao(): TicketScanStateDao
    abstract fun eventDao(): EventDao
    abstract fun ticketTypeDao(): TicketTypeDao
    abstract fun revocationDao(): RevocationDao
    abstract fun provisionalMembershipDao(): ProvisionalMembershipDao
}
