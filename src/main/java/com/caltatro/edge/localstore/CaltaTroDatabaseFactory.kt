package com.caltatro.edge.localstore

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

object CaltaTroDatabaseFactory {
    /**
     * Renaming this makes Room open a new, empty database file, and the rows under the old name
     * are no longer read.
     */
    private const val DB_NAME = "caltatro-edge.db"
    private const val TAG = "localstore"

    /**
     * Checkpoint cadence for `PRAGMA wal_checkpoint(TRUNCATE)`: 5 minutes.
     */
    private const val CHECKPOINT_INTERVAL_MS: Long = 5L * 60 * 1000

    /**
     * Build the Room database in write-ahead-logging mode, applying
     * migrations 1→2 through 5→6 as needed.
     */
    fun build(context: Context): CaltaTroDatabase =
        Room
            .databaseBuilder(
                context.applicationContext,
                CaltaTroDatabase::class.java,
                DB_NAME,
            ).setJournalMode(RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING)
            .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6)
            .build()

    /**
     * Force a `PRAGMA wal_checkpoint(TRUNCATE)` so the WAL file gets
     * flushed back into the main db + truncated. Called periodically
     * by [startPeriodicCheckpoint].
     *
     * Best-effort: any failure is logged at WARN and swallowed. The
     * next interval will retry.
     */
    suspend fun checkpoint(db: CaltaTroDatabase) {
        withContext(Dispatchers.IO) {
            // Any throwable is caught and logged, including one from opening the writable
            // database.
            runCatching {
                val sqlite = db.openHelper.writableDatabase
                // TRUNCATE checkpoints the whole WAL and then shrinks the WAL file to zero bytes.
                // It returns one row.
                sqlite.query("PRAGMA wal_checkpoint(TRUNCATE)").use { c ->
                    // (busy, log_pages, checkpointed_pages).
                    if (c.moveToFirst()) {
                        // A nonzero busy means the checkpoint could not finish because of other
                        // readers or writers.
                        val busy = c.getInt(0)
                        val logPages = c.getInt(1)
                        val ckptPages = c.getInt(2)
                        Timber.tag(TAG).d("wal_checkpoint(TRUNCATE) busy=%d log=%d checkpointed=%d", busy, logPages, ckptPages)
                    }
                }
            }.onFailure { Timber.tag(TAG).w(it, "wal_checkpoint(TRUNCATE) failed") }
        }
    }

    /**
     * Start a coroutine that fires [checkpoint] every
     * [CHECKPOINT_INTERVAL_MS] until the supplied scope cancels.
     * Caller owns the scope.
     */
    fun startPeriodicCheckpoint(
        db: CaltaTroDatabase,
        scope: CoroutineScope,
    ): Job =
        scope.launch {
            while (true) {
                // The delay comes first, so the first checkpoint runs 300,000 ms after start, not
                // at once.
                delay(CHECKPOINT_INTERVAL_MS)
                checkpoint(db)
            }
        }
}
