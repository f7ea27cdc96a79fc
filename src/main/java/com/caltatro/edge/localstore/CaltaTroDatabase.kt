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

/**
 * CaltaTro EDGE local store — the on-device database.
 */
@Database(
    entities = [
        SyncQueueOp::class,
        ValidityCache::class,
        BalanceCache::class,
        DeviceState::class,
        StaffRosterEntry::class,
        TicketScanState::class,
        GuestToken::class,
        GuestTaxState::class,
        TicketIssued::class,
        Event::class,
        TicketType::class,
        Revocation::class,
        ProvisionalMembership::class
    ],
    version = 6,
    exportSchema = true
)
/**
 * Applies to every entity and DAO here, so each List<String> field is stored in the
 * comma-separated form from Converters.
 */
@TypeConverters(Converters::class)
abstract class CaltaTroDatabase : RoomDatabase() {

    /**
     * Room generates these accessors. Reaching version 6 from a version 1 install runs
     * MIGRATION_1_2 through MIGRATION_5_6 in order; a missing step makes Room fail when opening.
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
