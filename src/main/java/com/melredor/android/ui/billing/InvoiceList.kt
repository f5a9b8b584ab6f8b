/*
 * Lists the account's invoices as cards with Save PDF and Share buttons. All cards share one
 * receipt buffer, one busy flag and one notice line. Each button launches a coroutine on the
 * composition scope. Save goes through saveInvoiceReceipt, which gets the CreateDocument launcher.
 * The launcher's callback writes whatever bytes are in receipt at that moment, so the fetch must
 * fill receipt before the picker returns. Share goes through invoiceShareAction with the same
 * shared states.
 */
package com.melredor.android.ui.billing

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import com.melredor.android.feature.billing.BillingMoney
import com.melredor.android.feature.billing.BillingRepository
import com.melredor.android.feature.billing.Invoice
import com.melredor.android.feature.billing.ReceiptFile
import com.melredor.android.ui.design.MelreDorCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorSecondaryButton
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusText
import com.melredor.android.ui.design.MelreDorTone
import kotlinx.coroutines.launch

/** The account's invoices; each receipt can be saved as a PDF or shared. */
@Composable
internal fun InvoiceList(
    invoices: List<Invoice>,
    billingRepository: BillingRepository,
) {
    val context = LocalContext.current
    // Tied to this composition, so launched fetches and writes are cancelled when it leaves.
    val scope = rememberCoroutineScope()
    // Last fetched PDF; the save callback reads it after the picker closes.
    val receipt = remember { mutableStateOf<ByteArray?>(null) }
    val receiptBusy = remember { mutableStateOf(false) }
    // Single notice shown above the whole list, not per invoice.
    val receiptNotice = remember { mutableStateOf<String?>(null) }
    val fetchFailed = "Could not fetch that receipt. Try again."
    // The document picker is typed with ReceiptFile.MIME_TYPE, and its callback gets a null uri
    // when the user cancels.
    val saveReceipt = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument(ReceiptFile.MIME_TYPE)) { uri ->
        val bytes = receipt.value
        // Nothing is written when the picker was cancelled or no receipt bytes are held.
        if (uri != null && bytes != null) {
            scope.launch { saveReceiptAction("Receipt saved.", "Could not save the receipt.", context, uri, bytes, receiptNotice) }
        }
    }

    MelreDorSectionTitle(title = "Invoices")
    // The early return also hides any pending notice.
    if (invoices.isEmpty()) {
        MelreDorNote(body = "No invoices yet.", tone = MelreDorTone.Gray)
        return
    }
    receiptNotice.value?.let { MelreDorStatusText(text = it) }
    invoices.forEach { invoice ->
        val number = invoice.invoiceNumber?.takeIf { it.isNotBlank() }
        // The subtitle joins amount and date with " · " and drops null parts. paidAt is preferred
        // over createdAt and is cut at 'T'.
        MelreDorCard(
            title = number ?: "Invoice",
            subtitle = listOfNotNull(
                BillingMoney.format(invoice.amount, invoice.currency),
                (invoice.paidAt ?: invoice.createdAt)?.substringBefore('T'),
            ).joinToString(" · "),
            badge = invoice.status,
        ) {
            // Without an invoice number there is no receipt to fetch.
            if (number != null) {
                Row(horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.sm)) {
                    // Enabled from the shared busy flag, so one fetch disables both buttons on
                    // every card.
                    MelreDorSecondaryButton(label = "Save PDF", enabled = !receiptBusy.value, onClick = {
                        scope.launch {
                            saveInvoiceReceipt(number, saveReceipt, receipt, receiptBusy, receiptNotice, billingRepository, fetchFailed)
                        }
                    })
                    MelreDorSecondaryButton(label = "Share", enabled = !receiptBusy.value, onClick = {
                        scope.launch {
                            // Share passes the same shared states plus its own failure text.
                            invoiceShareAction(number, "Could not share the receipt.", context, receipt, receiptBusy, receiptNotice, billingRepository, fetchFailed)
                        }
                    })
                }
            }
        }
    }
}
