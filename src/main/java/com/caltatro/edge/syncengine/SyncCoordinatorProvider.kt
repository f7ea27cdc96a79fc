package com.caltatro.edge.syncengine

/** Holds the coordinator the app's container builds, for [SyncScheduler]. */
object SyncCoordinatorProvider {
    @Volatile
    private var coordinator: SyncCoordinator? = null

    fun setCoordinator(coordinator: SyncCoordinator) {
        this.coordinator = coordinator
    }

    /** The coordinator last set, or null before the container exists. */
    fun coordinator(): SyncCoordinator? = coordinator
}
