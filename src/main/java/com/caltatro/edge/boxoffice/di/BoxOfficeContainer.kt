/*
 * Builds the box office object graph from a Context and a BoxOfficeConfig, using hand-written
 * wiring. The steps open the database, create one operator session store, and build one edge API
 * client that reads the session's token. That client is then shared by login, balance reads,
 * catalogue fetches and sync. Several services use the same DAOs, so issuance writes go to the
 * same tables that balance and sync work with. The sync coordinator calls back into balance and
 * catalogue refresh, and it is registered with SyncCoordinatorProvider before the container is
 * returned, through create only, since the constructor is private.
 */
package com.caltatro.edge.boxoffice.di

import android.content.Context
import com.caltatro.edge.apiclient.EdgeApiCatalogue
import com.caltatro.edge.apiclient.EdgeApiSyncTransport
import com.caltatro.edge.apiclient.OkHttpEdgeApi
import com.caltatro.edge.apiclient.UuidV7
import com.caltatro.edge.boxoffice.auth.LoginService
import com.caltatro.edge.boxoffice.auth.OperatorSessionStore
import com.caltatro.edge.boxoffice.balance.BalanceStore
import com.caltatro.edge.boxoffice.balance.BalanceSyncService
import com.caltatro.edge.boxoffice.balance.adapter.OkHttpBalanceReader
import com.caltatro.edge.boxoffice.balance.adapter.RoomBalanceStore
import com.caltatro.edge.boxoffice.catalogue.CatalogueStore
import com.caltatro.edge.boxoffice.catalogue.CatalogueSyncService
import com.caltatro.edge.boxoffice.catalogue.adapter.RoomCatalogueStore
import com.caltatro.edge.boxoffice.issuance.IssuanceService
import com.caltatro.edge.boxoffice.issuance.adapter.RoomIssuanceStore
import com.caltatro.edge.boxoffice.print.adapter.NoOpPrinterAdapter
import com.caltatro.edge.hardware.PrinterAdapter
import com.caltatro.edge.localstore.CaltaTroDatabase
import com.caltatro.edge.localstore.CaltaTroDatabaseFactory
import com.caltatro.edge.localstore.entities.effectiveTenantId
import com.caltatro.edge.syncengine.GossipTransport
import com.caltatro.edge.syncengine.SecurityEventOp
import com.caltatro.edge.syncengine.SyncCoordinator
import com.caltatro.edge.syncengine.SyncCoordinatorProvider
import timber.log.Timber

/**
 * Hand-wired composition point for the box office services.
 */
class BoxOfficeContainer private constructor(
    val database: CaltaTroDatabase,
    val sessionStore: OperatorSessionStore,
    val loginService: LoginService,
    val balanceStore: BalanceStore,
    val balanceSyncService: BalanceSyncService,
    val catalogueStore: CatalogueStore,
    val issuanceService: IssuanceService,
    val printerAdapter: PrinterAdapter,
    val coordinator: SyncCoordinator,
) {
    companion object {
        /**
         * Timber tag used for the wrong-tenant warnings logged by the login telemetry callback.
         */
        private const val BINDING_TAG = "binding"

        /**
         * Order matters here: the session store must exist before the API client, and both sync
         * services must exist before the coordinator, because lambdas created later capture them.
         */
        fun create(context: Context, config: BoxOfficeConfig): BoxOfficeContainer {
            val database = CaltaTroDatabaseFactory.build(context)
            // The API client's token lambda reads this store when each request is made, not once
            // at creation, so a token set after login applies to later requests.
            val sessionStore = OperatorSessionStore()
            // Requests carry the operator session's current token.
            val edgeApi = OkHttpEdgeApi.create(config.baseUrl, { sessionStore.currentToken() })
            // Wrong-tenant rejections are logged; when upload is enabled a
            // security event is also queued, ignoring any failure to insert it.
            val loginService = LoginService(
                api = edgeApi,
                sessionStore = sessionStore,
                boundTenantId = { database.deviceStateDao().get()?.effectiveTenantId },
                telemetry = { source, bound, presented ->
                    Timber.tag(BINDING_TAG).w(
                        "wrong_tenant_rejected source=%s tenant_id=%s presented_tenant_id=%s",
                        source, bound, presented ?: "<none>",
                    )
                    if (config.securityEventUpload) {
                        // runCatching catches any exception from building or inserting the
                        // security event, so none escapes the telemetry callback; the warning log
                        // line has already been written either way.
                        runCatching {
                            database.syncQueueDao().insert(
                                SecurityEventOp.build(
                                    source = source.name,
                                    tenantId = bound,
                                    presentedTenantId = presented,
                                    requestId = UuidV7.generate(),
                                    outboxNowMs = System.currentTimeMillis(),
                                ),
                            )
                        }
                    }
                },
            )
            // Sync traffic goes through the same edgeApi instance, which carries the token lambda
            // given to it at creation.
            val syncTransport = EdgeApiSyncTransport(edgeApi)

            // This store and the issuance store both reach the balance cache through
            // balanceCacheDao, so they work on the same table.
            val balanceStore = RoomBalanceStore(database.balanceCacheDao())
            val balanceSyncService = BalanceSyncService(
                store = balanceStore,
                reader = OkHttpBalanceReader(edgeApi),
            )
            // The tenantId lambda runs on each call; if there is no device state row or no
            // effective tenant, it yields an empty string. commissionRateBps always returns the
            // fixed config value, for example 250 for 2.5%.
            val issuanceService = IssuanceService(
                store = RoomIssuanceStore(
                    balanceDao = database.balanceCacheDao(),
                    syncQueueDao = database.syncQueueDao(),
                    ticketIssuedDao = database.ticketIssuedDao(),
                    provisionalMembershipDao = database.provisionalMembershipDao(),
                    deviceStateDao = database.deviceStateDao(),
                    gossipTransport = GossipTransport.NoOp,
                    // Issuance writes run inside a single database transaction.
                    transaction = { block -> database.runInTransaction(block) },
                ),
                tenantId = { database.deviceStateDao().get()?.effectiveTenantId.orEmpty() },
                commissionRateBps = { config.commissionRateBps },
            )
            // catalogueSyncService is not stored in the container, so its refresh is reached only
            // through the coordinator's onCheckpoint callback.
            val catalogue = EdgeApiCatalogue(edgeApi)
            val catalogueStore = RoomCatalogueStore(
                eventDao = database.eventDao(),
                ticketTypeDao = database.ticketTypeDao(),
            )
            val catalogueSyncService = CatalogueSyncService(
                fetchEvents = catalogue::fetchEvents,
                fetchTicketTypes = catalogue::fetchTicketTypes,
                writer = catalogueStore,
            )
            // On a checkpoint, the balance refresh runs first and the catalogue refresh second; if
            // the first call throws, the second one does not run.
            val coordinator = SyncCoordinator(
                transport = syncTransport,
                validityDao = database.validityCacheDao(),
                syncQueueDao = database.syncQueueDao(),
                deviceStateDao = database.deviceStateDao(),
                revocationDao = database.revocationDao(),
                onBalanceExhausted = { balanceSyncService.signalExhausted() },
                onCheckpoint = {
                    balanceSyncService.refresh()
                    catalogueSyncService.refresh()
                },
            )
            // The coordinator is registered before the container exists, so code that asks the
            // provider for it gets this same instance.
            SyncCoordinatorProvider.setCoordinator(coordinator)

            // The printer adapter is a NoOpPrinterAdapter, so this container does no real
            // printing.
            return BoxOfficeContainer(
                database = database,
                sessionStore = sessionStore,
                loginService = loginService,
                balanceStore = balanceStore,
                balanceSyncService = balanceSyncService,
                catalogueStore = catalogueStore,
                issuanceService = issuanceService,
                // Hardware-free printer adapter.
                printerAdapter = NoOpPrinterAdapter(),
                coordinator = coordinator,
            )
        }
    }
}
