package com.caltatro.edge.boxoffice

import android.app.Application
import com.caltatro.edge.boxoffice.di.BoxOfficeConfig
import com.caltatro.edge.boxoffice.di.BoxOfficeContainer
import com.caltatro.edge.syncengine.SyncScheduler
import timber.log.Timber

class BoxOfficeApplication : Application() {

    /**
     * Assigned once in onCreate and only by this class; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var container: BoxOfficeContainer
        private set

    override fun onCreate() {
        super.onCreate()
        Timber.plant(Timber.DebugTree())
        // Runs after Timber is planted, so anything logged while building the container is
        // recorded.
        container = BoxOfficeContainer.create(
            this,
            BoxOfficeConfig(
                backendBaseUrl = BACKEND_BASE_URL,
                maxOfflineAdmissions = 400,
            ),
        )
        SyncScheduler.schedulePeriodic(this)
    }

    private companion object {
        // Backend base URL.
        const val BACKEND_BASE_URL: String = "https://api.boxoffice.example"
    }
}
