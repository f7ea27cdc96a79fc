/*
 * A walk-up ticket form that keeps its own picks and typed text in remembered Compose state, while
 * the caller supplies the event and ticket-type lists and receives the outcome through callbacks.
 * Picking an event clears the chosen type and reports the event id through onSelectEvent, so the
 * caller can then supply that event's ticket types. Submitting passes the chosen type, tender,
 * name and phone to onSubmit. The caller's busy flag and resultMessage control which inputs are
 * enabled and which status line is shown.
 */
package com.caltatro.edge.boxoffice.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.caltatro.edge.apiclient.CatalogEvent
import com.caltatro.edge.apiclient.CatalogTicketType
import com.caltatro.edge.boxoffice.issuance.Tender
import com.caltatro.edge.uikit.theme.CaltaTroTheme

/**
 * Walk-up issuance form: pick event + ticket type, pick a [Tender],
 * enter attendee name (required) and phone, then submit via [onSubmit].
 */
@Composable
fun IssuanceFormScreen(
    events: List<CatalogEvent>,
    ticketTypes: List<CatalogTicketType>,
    busy: Boolean,
    resultMessage: String?,
    onSelectEvent: (String) -> Unit,
    onSubmit: (ticketType: CatalogTicketType, tender: Tender, name: String, phone: String) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // These values use remember rather than rememberSaveable, so they survive recomposition but
    // reset when the composable leaves the composition or the activity is recreated.
    var selectedEvent by remember { mutableStateOf<CatalogEvent?>(null) }
    var selectedType by remember { mutableStateOf<CatalogTicketType?>(null) }
    // Tender starts as CASH, so a tender is always set and submit never waits on one.
    var selectedTender by remember { mutableStateOf(Tender.CASH) }
    var name by remember { mutableStateOf("") }
    var phone by remember { mutableStateOf("") }
    var eventMenuOpen by remember { mutableStateOf(false) }
    var typeMenuOpen by remember { mutableStateOf(false) }

    Surface(modifier = modifier.fillMaxSize()) {
        Column(
            modifier = Modifier.fillMaxSize().padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Text("Issue walk-up ticket", style = MaterialTheme.typography.headlineSmall)

            Box {
                OutlinedButton(onClick = { eventMenuOpen = true }, modifier = Modifier.fillMaxWidth(), enabled = !busy) {
                    Text(selectedEvent?.nameEn ?: "Select event")
                }
                // Choosing an event also sets selectedType to null, so a type picked under the
                // previous event cannot be submitted with the new one.
                DropdownMenu(expanded = eventMenuOpen, onDismissRequest = { eventMenuOpen = false }) {
                    events.forEach { event ->
                        DropdownMenuItem(
                            text = { Text(event.nameEn) },
                            onClick = {
                                selectedEvent = event
                                selectedType = null
                                eventMenuOpen = false
                                onSelectEvent(event.id)
                            },
                        )
                    }
                }
            }

            Box {
                // The type menu opens only after an event is picked. It lists ticketTypes exactly
                // as the caller passes them and does not filter them by the selected event here.
                OutlinedButton(
                    onClick = { typeMenuOpen = true },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !busy && selectedEvent != null,
                ) {
                    // With the preview data this reads "General admission — 5000 MMK".
                    Text(selectedType?.let { "${it.nameEn} — ${it.faceValueMmk} MMK" } ?: "Select ticket type")
                }
                DropdownMenu(expanded = typeMenuOpen, onDismissRequest = { typeMenuOpen = false }) {
                    ticketTypes.forEach { type ->
                        DropdownMenuItem(
                            text = { Text("${type.nameEn} — ${type.faceValueMmk} MMK") },
                            onClick = {
                                selectedType = type
                                typeMenuOpen = false
                            },
                        )
                    }
                }
            }

            Text("Tender", style = MaterialTheme.typography.labelLarge)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Chips follow the enum's declaration order. The when is used as an expression, so
                // it must cover every Tender constant: adding one without a label here will not
                // compile. The chips are not disabled while busy.
                Tender.entries.forEach { tender ->
                    FilterChip(
                        selected = selectedTender == tender,
                        onClick = { selectedTender = tender },
                        label = {
                            Text(
                                when (tender) {
                                    Tender.CASH -> "Cash"
                                    Tender.MMQR_STATIC -> "MMQR"
                                    Tender.MMQR_DYNAMIC -> "MMQR live"
                                    Tender.MPU -> "MPU"
                                },
                            )
                        },
                    )
                }
            }

            // The name counts as present only if it is not blank. A value such as "  " keeps the
            // submit button disabled.
            OutlinedTextField(
                value = name,
                onValueChange = { name = it },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                label = { Text("Attendee name (required)") },
                enabled = !busy,
            )
            // Phone is optional and is passed on unchanged, so it may be an empty string.
            OutlinedTextField(
                value = phone,
                onValueChange = { phone = it },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                label = { Text("Phone (optional)") },
                enabled = !busy,
            )

            // The amount shown is the type's face value alone. No tax or quantity is added here.
            selectedType?.let { type ->
                Text("Amount: ${type.faceValueMmk} MMK", style = MaterialTheme.typography.titleMedium)
            }

            // Any non-null message from the caller is shown as plain text, whether it reports
            // success or failure.
            resultMessage?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }

            // The let re-reads the nullable selectedType at click time, so onSubmit runs only with
            // a non-null type. The name is passed untrimmed.
            Button(
                onClick = { selectedType?.let { onSubmit(it, selectedTender, name, phone) } },
                modifier = Modifier.fillMaxWidth(),
                enabled = !busy && selectedType != null && name.isNotBlank(),
            ) {
                Text("Issue ticket")
            }

            // Back calls onBack directly and stays enabled even while busy.
            TextButton(onClick = onBack, modifier = Modifier.fillMaxWidth()) {
                Text("Back")
            }
        }
    }
}

/**
 * The preview renders one sample event and one sample ticket type with no-op callbacks. Because
 * selection state starts empty, it shows the unselected buttons alongside a sample result message.
 */
@Preview(showBackground = true)
@Composable
private fun IssuanceFormScreenPreview() {
    CaltaTroTheme {
        IssuanceFormScreen(
            events = listOf(
                CatalogEvent(
                    id = "evt-1", slug = "rush-fest", status = "ON_SALE",
                    nameEn = "Rush Fest", nameMy = "ရပ်ရှ်ဖက်စ်",
                    startsAt = "2026-08-01T18:00:00+00:00",
                    endsAt = "2026-08-01T23:00:00+00:00", freeEntry = false,
                ),
            ),
            ticketTypes = listOf(
                CatalogTicketType(
                    id = "tt-1", eventId = "evt-1", nameEn = "General admission",
                    nameMy = "အထွေထွေ ဝင်ခွင့်", faceValueMmk = 5000, taxComponentMmk = 0,
                    currency = "MMK", taxInclusive = true, inventoryTotal = 100, soldCount = 0,
                    visibility = "public", minPerOrder = 1, maxPerOrder = 10,
                ),
            ),
            busy = false,
            resultMessage = "Issued MCH-00012345",
            onSelectEvent = {},
            onSubmit = { _, _, _, _ -> },
            onBack = {},
        )
    }
}
