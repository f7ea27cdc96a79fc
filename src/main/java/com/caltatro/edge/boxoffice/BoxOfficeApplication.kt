package com.caltatro.edge.boxoffice

import android.app.Application
import com.caltatro.edge.boxoffice.balance.Commission
import com.caltatro.edge.boxoffice.di.BoxOfficeConfig
import com.caltatro.edge.boxoffice.di.BoxOfficeContainer
import com.caltatro.edge.localstore.CaltaTroDatabaseFactory
import com.caltatro.edge.syncengine.SyncScheduler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import timber.log.Timber

class BoxOfficeApplication : Application() {

    /**
     * Assigned once in onCreate and only by this class; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var container: BoxOfficeContainer
        private set

    /** Work that lives as long as the app: the database's periodic WAL checkpoint. */
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onCreate() {
        super.onCreate()
        Timber.plant(Timber.DebugTree())
        // Runs after Timber is planted, so anything logged while building the container is
        // recorded.
        container = BoxOfficeContainer.create(
            this,
            BoxOfficeConfig(
                baseUrl = System.getProperty(BACKEND_URL_PROPERTY) ?: BACKEND_BASE_URL,
                commissionRateBps = Commission.STARTER_BPS,
            ),
        )
        CaltaTroDatabaseFactory.startPeriodicCheckpoint(container.database, appScope)
        SyncScheduler.schedulePeriodic(this)
    }

    private companion object {
        // Backend base URL.
        const val BACKEND_BASE_URL: String = "https://api.boxoffice.example"

        // Setting that points the app at another backend, such as the stub on this machine.
        const val BACKEND_URL_PROPERTY: String = "caltatro.backendBaseUrl"
    }
}
