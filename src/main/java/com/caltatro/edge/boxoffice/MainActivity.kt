/*
 * Wires the box-office screen to the application's shared container and shows it in Compose. Each
 * view-model operation is a suspend lambda that runs the matching container call on the IO
 * dispatcher. The view model launches that work in the activity's main-thread scope, which
 * onDestroy cancels, so pending calls end with the activity.
 */
package com.caltatro.edge.boxoffice

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.caltatro.edge.boxoffice.auth.LoginResult
import com.caltatro.edge.boxoffice.print.ReceiptBuilder
import com.caltatro.edge.boxoffice.print.adapter.CanvasBurmeseRasterizer
import com.caltatro.edge.boxoffice.ui.BoxOfficeApp
import com.caltatro.edge.boxoffice.ui.BoxOfficeViewModel
import com.caltatro.edge.hardware.HardwareResult
import com.caltatro.edge.hardware.Receipt
import com.caltatro.edge.uikit.theme.CaltaTroTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

class MainActivity : ComponentActivity() {
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling its siblings, and
     * Main.immediate runs at once when the caller is already on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This cast throws ClassCastException unless the manifest's application class is
        // BoxOfficeApplication.
        val container = (application as BoxOfficeApplication).container
        // One rasterizer serves every receipt this activity prints.
        val rasterizer = CanvasBurmeseRasterizer()
        val viewModel = BoxOfficeViewModel(
            login = { credentials ->
                withContext(Dispatchers.IO) {
                    // A successful login runs one sync cycle before the logged-in screen opens, so
                    // its checkpoint has refreshed the balance and mirrored the catalogue by then.
                    container.loginService.login(credentials).also { result ->
                        if (result == LoginResult.Success) container.coordinator.runCycle()
                    }
                }
            },
            issue = { request -> withContext(Dispatchers.IO) { container.issuanceService.issueLocalFirst(request) } },
            readBalance = { withContext(Dispatchers.IO) { container.balanceStore.read() } },
            refresh = { withContext(Dispatchers.IO) { container.balanceSyncService.refresh() } },
            catalogueEvents = { withContext(Dispatchers.IO) { container.catalogueStore.events() } },
            catalogueTicketTypes = { eventId -> withContext(Dispatchers.IO) { container.catalogueStore.ticketTypes(eventId) } },
            printReceipt = { data ->
                withContext(Dispatchers.IO) {
                    // The receipt is turned into printer bytes before the printer adapter is
                    // called.
                    val bytes = ReceiptBuilder.build(data, rasterizer)
                    // Only HardwareResult.Ok counts as success, and any other result reaches the
                    // view model as false.
                    container.printerAdapter.printReceipt(Receipt(bytes, data.qrSerial)) is HardwareResult.Ok
                }
            },
            scope = scope
        )
        setContent {
            CaltaTroTheme {
                BoxOfficeApp(viewModel)
            }
        }
    }

    override fun onDestroy() {
        // Cancelling here stops in-flight view-model work, and IO blocks stop at their next
        // suspension point.
        scope.cancel()
        super.onDestroy()
    }
}
