package com.caltatro.edge.syncengine

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Runs sync cycles off the main thread through the coordinator [SyncCoordinatorProvider] holds:
 * one at once, then one every [INTERVAL_MS], for as long as the process lives.
 */
object SyncScheduler {
    const val INTERVAL_MS: Long = 5L * 60 * 1000
    private const val TAG = "sync"

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var job: Job? = null

    /** Starts the periodic cycles; a later call replaces the running schedule and syncs at once. */
    @Synchronized
    fun schedulePeriodic(context: Context): Job {
        job?.cancel()
        Timber.tag(TAG).d("periodic sync scheduled for %s", context.packageName)
        return scope.launch {
            while (true) {
                SyncCoordinatorProvider.coordinator()?.let { coordinator ->
                    runCatching { coordinator.runCycle() }
                        .onSuccess { Timber.tag(TAG).d("cycle %s", it) }
                        .onFailure { Timber.tag(TAG).w(it, "cycle failed") }
                }
                delay(INTERVAL_MS)
            }
        }.also { job = it }
    }
}
