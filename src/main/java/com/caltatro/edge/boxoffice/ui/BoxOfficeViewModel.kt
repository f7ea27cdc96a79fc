package com.caltatro.edge.boxoffice.ui

import com.caltatro.edge.apiclient.CatalogEvent
import com.caltatro.edge.apiclient.CatalogTicketType
import com.caltatro.edge.boxoffice.auth.LoginResult
import com.caltatro.edge.boxoffice.auth.OperatorCredentials
import com.caltatro.edge.boxoffice.balance.BalanceEvaluator
import com.caltatro.edge.boxoffice.balance.CreditBalance
import com.caltatro.edge.boxoffice.issuance.IssuanceRequest
import com.caltatro.edge.boxoffice.issuance.IssueResult
import com.caltatro.edge.boxoffice.issuance.PhoneHash
import com.caltatro.edge.boxoffice.issuance.ProvisionalTicket
import com.caltatro.edge.boxoffice.issuance.Tender
import com.caltatro.edge.boxoffice.print.ReceiptData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * BoxOfficeViewModel — the box office's orchestration layer. It holds no domain logic: it drives
 * login, issuance, printing and balance reads through injected collaborators and projects the
 * results into [BoxOfficeUiState]. Every collaborator is injected, so it runs on the plain JVM.
 *
 * Serial assignment is **not** this layer's job — [issueTicket] just forwards to the [issue]
 * collaborator and projects the result into user-visible state.
 */
class BoxOfficeViewModel(
    private val login: suspend (OperatorCredentials) -> LoginResult,
    private val issue: suspend (IssuanceRequest) -> IssueResult,
    private val readBalance: suspend () -> CreditBalance?,
    private val refresh: suspend () -> Boolean,
    private val catalogueEvents: suspend () -> List<CatalogEvent>,
    private val catalogueTicketTypes: suspend (eventId: String) -> List<CatalogTicketType>,
    /**
     * Hard print: consumes an already-built [ReceiptData] and reports whether it actually printed.
     * The ViewModel composes the [ReceiptData] (it owns the catalogue state). Returns `false` when
     * printing failed — the ViewModel surfaces that without failing the issuance.
     */
    private val printReceipt: suspend (ReceiptData) -> Boolean,
    private val scope: CoroutineScope,
) {

    private val _state = MutableStateFlow(BoxOfficeUiState())
    val state: StateFlow<BoxOfficeUiState> = _state.asStateFlow()

    /**
     * Attempt login. On success flips to signed-in and loads the balance + banner; every failure
     * kind surfaces its own error message.
     */
    fun submitLogin(credentials: OperatorCredentials): Job = scope.launch {
        // Clearing the error first stops a message from an earlier attempt showing during this
        // one.
        _state.update { it.copy(busy = true, errorMessage = null) }
        when (val result = login(credentials)) {
            LoginResult.Success -> {
                _state.update { it.copy(loggedIn = true, busy = false) }
                // busy is already false here, so the balance read runs without the loading
                // indicator.
                reloadBalance()
            }
            LoginResult.InvalidCredentials -> _state.update {
                it.copy(busy = false, errorMessage = "Invalid tenant, email, or password.")
            }
            LoginResult.WrongTenant -> _state.update {
                it.copy(busy = false, errorMessage = "This device is bound to a different tenant.")
            }
            is LoginResult.Error -> _state.update {
                // The failure code is shown so one unreachable-server case can be told apart from
                // another.
                it.copy(busy = false, errorMessage = "Couldn't reach the server (${result.code}). Try again.")
            }
        }
    }

    /**
     * Refresh the edge from the server via the injected [refresh], then read the balance back and
     * recompute the status banner against it.
     */
    fun refreshBalance(): Job = scope.launch {
        _state.update { it.copy(busy = true) }
        // The Boolean from refresh is ignored. The balance is read back either way, and that read
        // is what clears busy.
        refresh()
        reloadBalance()
    }

    // ---- Issuance flow (pick event → ticket type → tender → issue → print) ----

    /** Load the catalogue of events the box office sells. */
    fun loadCatalogue(): Job = scope.launch {
        val events = catalogueEvents()
        _state.update { it.copy(events = events) }
    }

    /** Select an event and load its ticket types. */
    fun selectEvent(eventId: String): Job = scope.launch {
        val types = catalogueTicketTypes(eventId)
        // The selected id and its ticket types are written in one update, so the state never pairs
        // a new event with the old event's types.
        _state.update { it.copy(selectedEventId = eventId, ticketTypes = types) }
    }

    /**
     * Issue a ticket end-to-end from the picker: build the [IssuanceRequest] from the selected
     * [CatalogTicketType] + tender + attendee details, issue, then print immediately. A
     * [IssueResult.Issued] prints the receipt; [IssueResult.BlockedExhausted] surfaces the top-up
     * nudge and prints nothing. A print failure does NOT roll back the issuance; the notice tells
     * the operator to reprint.
     */
    fun submitIssuance(
        ticketType: CatalogTicketType,
        tender: Tender,
        attendeeName: String,
        attendeePhone: String,
    ): Job = scope.launch {
        // The trimmed name goes into both the request and the receipt, so the two always match.
        val name = attendeeName.trim()
        val request = IssuanceRequest(
            eventId = ticketType.eventId,
            ticketTypeId = ticketType.id,
            tender = tender,
            amountMmk = ticketType.faceValueMmk,
            attendeeName = name,
            attendeePhoneHash = PhoneHash.sha256Hex(attendeePhone),
            shiftId = DEFAULT_SHIFT_ID,
        )
        val result = issueAndReport(request)
        // Only an issued ticket is printed. A blocked result keeps its top-up notice and prints
        // nothing.
        if (result is IssueResult.Issued) printIssuedTicket(result.ticket, ticketType, name)
    }

    /**
     * Issue a ticket from a raw [IssuanceRequest] (no catalogue).
     * Surfaces a confirmation or a top-up nudge as [BoxOfficeUiState.lastIssueMessage]; never prints.
     */
    fun issueTicket(request: IssuanceRequest): Job = scope.launch {
        // The result is only projected into the notice. This path never prints.
        issueAndReport(request)
    }

    private suspend fun issueAndReport(request: IssuanceRequest): IssueResult {
        val result = issue(request)
        // Because this `when` is an expression with no else branch, it must cover every
        // IssueResult, so a new outcome needs its own notice here.
        val notice = when (result) {
            is IssueResult.Issued -> "Issued · ${result.ticket.qrSerial}"
            IssueResult.BlockedExhausted ->
                "Blocked — prepaid balance exhausted. Top up to keep issuing."
        }
        _state.update { it.copy(lastIssueMessage = notice) }
        // The balance is reloaded after both outcomes, so the banner reflects the issuance or the
        // exhaustion before any printing starts.
        reloadBalance()
        return result
    }

    /**
     * Build the [ReceiptData] for a freshly-issued ticket and hard-print it. The on-ticket QR
     * content is the [ProvisionalTicket.qrPayload].
     */
    private suspend fun printIssuedTicket(
        ticket: ProvisionalTicket,
        ticketType: CatalogTicketType,
        attendeeName: String,
    ) {
        // If the catalogue hasn't loaded or lacks this event, the event names and start time print
        // as empty strings rather than failing the print.
        val event = state.value.events.firstOrNull { it.id == ticketType.eventId }
        val data = ReceiptData(
            eventNameEn = event?.nameEn ?: "",
            eventNameMy = event?.nameMy ?: "",
            ticketTypeName = ticketType.nameEn,
            amountMmk = ticketType.faceValueMmk,
            currency = ticketType.currency,
            qrSerial = ticket.qrSerial,
            qrPayloadText = ticket.qrPayload,
            attendeeName = attendeeName,
            eventDate = event?.startsAt ?: "",
        )
        val printed = printReceipt(data)
        // This replaces the notice set by issueAndReport for the same serial, adding the print
        // outcome. A false result never undoes the issuance.
        _state.update {
            it.copy(
                lastIssueMessage = "Issued · ${ticket.qrSerial}" +
                    if (printed) " · printed" else " · PRINT FAILED — reprint",
            )
        }
    }

    private suspend fun reloadBalance() {
        val balance = readBalance()
        _state.update {
            // A null balance keeps the previous balance, banner and sync time and only clears the
            // busy flag.
            if (balance == null) {
                it.copy(busy = false)
            } else {
                it.copy(
                    busy = false,
                    balanceMmk = balance.currentBalanceMmk,
                    bannerState = BalanceEvaluator.bannerState(balance),
                    lastSyncedAtEpochMs = balance.lastSyncedAtEpochMs,
                )
            }
        }
    }

    private companion object {
        /** Placeholder active-shift id used for every issuance request. */
        const val DEFAULT_SHIFT_ID = "default-shift"
    }
}
