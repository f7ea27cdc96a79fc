/*
 * Holds box office UI state as one immutable value; every field has a default, so a no-argument
 * instance is logged out and idle, with zero balance and an empty catalog.
 */
package com.caltatro.edge.boxoffice.ui

import com.caltatro.edge.apiclient.CatalogEvent
import com.caltatro.edge.apiclient.CatalogTicketType
import com.caltatro.edge.uikit.widgets.BalanceState

/**
 * A null errorMessage, lastIssueMessage or lastSyncedAtEpochMs means there is no value yet; as a
 * data class, copy() changes only the fields it names.
 */
data class BoxOfficeUiState(
    val loggedIn: Boolean = false,
    val busy: Boolean = false,
    val errorMessage: String? = null,

    // Wallet / sync indicators
    val balanceMmk: Long = 0L,
    val bannerState: BalanceState = BalanceState.OK,
    val lastSyncedAtEpochMs: Long? = null,

    // Last issue result (simple)
    val lastIssueMessage: String? = null,

    // Catalog
    val events: List<CatalogEvent> = emptyList(),
    val selectedEventId: String? = null,
    val ticketTypes: List<CatalogTicketType> = emptyList(),
)
