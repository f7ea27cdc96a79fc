/*
 * Routes a box-office operator from login to the balance view and ticket issuance, reading
 * everything from the view model's state flow. BoxOfficeApp collects that state and chooses login
 * or logged-in content from the loggedIn flag. The logged-in content keeps one local flag that
 * switches between the home screen and the issuance form. It also starts a catalogue load each
 * time it enters the composition. User actions go down as remembered lambdas that call the view
 * model, so the screens keep no business state beyond that flag.
 */
package com.caltatro.edge.boxoffice.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.caltatro.edge.uikit.theme.CaltaTroTheme
import com.caltatro.edge.uikit.widgets.BalanceState
import com.caltatro.edge.uikit.widgets.PrepaidBalanceBanner

/**
 * Box-office operator-facing Compose screens.
 *
 * * [BoxOfficeApp] shows the login screen until the operator is logged in,
 *   then switches to the logged-in flow.
 * * [BoxOfficeHomeScreen] shows the prepaid balance banner at the top, a
 *   button to refresh the balance and an "Issue prepaid ticket" button that
 *   opens the issuance form; issuing is disabled while the balance is exhausted.
 */
@Composable
fun BoxOfficeApp(viewModel: BoxOfficeViewModel) {
    // collectAsState recomposes this function whenever the view model emits a new state.
    val state by viewModel.state.collectAsState()
    if (!state.loggedIn) {
        // The callback is remembered with viewModel as its key, so LoginScreen receives the same
        // lambda across recompositions and gets a new one only if a different view model is
        // passed.
        LoginScreen(
            busy = state.busy,
            errorMessage = state.errorMessage,
            onLogin = remember(viewModel) { { creds -> viewModel.submitLogin(creds) } },
        )
    } else {
        LoggedInScreen(state = state, model = viewModel)
    }
}

@Composable
private fun LoggedInScreen(state: BoxOfficeUiState, model: BoxOfficeViewModel) {
    // This flag lives only in the composition, not in the view model, so it resets to false
    // whenever this content leaves and re-enters the composition, such as after a new login.
    var showIssuanceForm by remember { mutableStateOf(false) }

    // Because the key is Unit, the load starts once when this content enters the composition and
    // later state changes do not restart it.
    LaunchedEffect(Unit) {
        model.loadCatalogue()
    }

    // The form's onBack and the home screen's onIssue just flip the local flag; neither calls the
    // view model.
    if (showIssuanceForm) {
        IssuanceFormScreen(
            events = state.events,
            ticketTypes = state.ticketTypes,
            busy = state.busy,
            resultMessage = state.lastIssueMessage,
            onSelectEvent = remember(model) { { id -> model.selectEvent(id) } },
            onSubmit = remember(model) { { type, tender, name, phone -> model.submitIssuance(type, tender, name, phone) } },
            onBack = remember { { showIssuanceForm = false } },
        )
    } else {
        BoxOfficeHomeScreen(
            state = state,
            onRefresh = remember(model) { { model.refreshBalance() } },
            onIssue = remember { { showIssuanceForm = true } },
        )
    }
}

@Composable
fun BoxOfficeHomeScreen(
    state: BoxOfficeUiState,
    onRefresh: () -> Unit,
    onIssue: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Surface(modifier = modifier.fillMaxSize()) {
        Column(
            modifier = Modifier.fillMaxSize().padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            PrepaidBalanceBanner(
                amountMmk = state.balanceMmk,
                state = state.bannerState,
                lastSyncedLabel = if (state.lastSyncedAtEpochMs != null) "Synced" else "Not synced yet",
            )
            state.lastIssueMessage?.let { message ->
                Text(message, style = MaterialTheme.typography.bodyMedium)
            }

            // The button is disabled whenever the view model reports busy, so a refresh cannot
            // start during another operation.
            OutlinedButton(
                onClick = onRefresh,
                modifier = Modifier.fillMaxWidth(),
                enabled = !state.busy,
            ) { Text("Refresh balance") }
            // Only the banner state gates this button; a busy state leaves it enabled.
            Button(
                onClick = onIssue,
                modifier = Modifier.fillMaxWidth(),
                // Prevent issuance while the balance is exhausted.
                enabled = state.bannerState != BalanceState.EXHAUSTED,
            ) { Text("Issue prepaid ticket") }
        }
    }
}

@Preview
@Composable
private fun BoxOfficeHomeScreenPreview() {
    // The preview shows a logged-in operator with a 5,000 MMK balance in the OK banner state.
    CaltaTroTheme {
        BoxOfficeHomeScreen(
            state = BoxOfficeUiState(loggedIn = true, balanceMmk = 5_000L, bannerState = BalanceState.OK),
            onRefresh = {},
            onIssue = {},
        )
    }
}
