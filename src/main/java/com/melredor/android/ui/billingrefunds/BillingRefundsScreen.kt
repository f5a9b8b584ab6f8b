/*
 * Compose screen with two independent forms: one submits a refund request for an invoice, the
 * other fetches an existing refund by its id. Each form keeps its own text fields and a state
 * value that a remembered BillingRefundViewModel updates through callbacks. The screen reads that
 * state to choose which banner or card to draw, and whether each button is enabled or showing
 * progress. Button clicks launch coroutines that run the view-model call on Dispatchers.IO.
 * Top-level helpers turn results into key/value rows, pick a tone from a status string and format
 * minor-unit amounts.
 */
package com.melredor.android.ui.billingrefunds

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

import com.melredor.android.feature.billingrefunds.BillingRefund
import com.melredor.android.feature.billingrefunds.BillingRefundCreateResult
import com.melredor.android.feature.billingrefunds.BillingRefundRepository
import com.melredor.android.feature.legacy.LegacyTaxonomy
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

import java.util.Locale

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One screen covering the refund surface:
 *
 *  * **request a refund** - by invoice id, with an optional free-text reason.
 *  * **check a refund** - by refund id, to see where an existing refund has got to.
 *
 * Failures from the repository are shown as plain messages.
 */
@Composable
internal fun BillingRefundsScreen(
    repository: BillingRefundRepository,
    onBack: () -> Unit,
) {
    // This scope is tied to the composition, so coroutines started from the buttons are cancelled
    // when the screen leaves composition.
    val scope = rememberCoroutineScope()

    // Both states live here rather than in the view model, which writes them only through the
    // onCreateChange and onLookupChange callbacks; each write triggers recomposition of the
    // branches below.
    var createState by remember { mutableStateOf<RefundCreateState>(RefundCreateState.Idle) }
    var lookupState by remember { mutableStateOf<RefundLookupState>(RefundLookupState.Idle) }
    // remember has no keys, so the view model is built once and keeps the repository from the
    // first composition even if a different one is passed later.
    val viewModel = remember {
        BillingRefundViewModel(
            createRefund = { repository.create(it) },
            fetchRefund = { repository.get(it) },
            onCreateChange = { createState = it },
            onLookupChange = { lookupState = it },
        )
    }

    // Plain remember keeps the field text across recompositions but not across configuration
    // changes.
    var invoiceId by remember { mutableStateOf("") }
    var reason by remember { mutableStateOf("") }
    var lookupId by remember { mutableStateOf("") }

    // The busy flags drive both the loading spinner and the disabled state, so a second tap cannot
    // start another request while one is in flight.
    val createBusy = createState is RefundCreateState.Submitting
    val lookupBusy = lookupState is RefundLookupState.Loading
    // Blank input counts as empty, so an invoice id of "  " trims to "" and keeps the button
    // disabled.
    val canCreate = invoiceId.trim().isNotEmpty() && !createBusy
    val canLookup = lookupId.trim().isNotEmpty() && !lookupBusy

    MelreDorScreenScaffold(
        title = "Refund a payment",
        eyebrow = "Refunds",
        subtitle = "Request a refund, or check where an existing one has got to",
        onBack = onBack,
        state = MelreDorScreenState.Content,
    ) {
        // --- request ------------------------------------------------------------------------
        MelreDorSectionTitle("Request a refund")
        MelreDorBlockColumn {
            MelreDorBlockCard {
                Column(
                    modifier = Modifier.padding(MelreDorSpace.md),
                    verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
                ) {
                    MelreDorField(
                        label = "Invoice ID",
                        value = invoiceId,
                        onValueChange = { invoiceId = it },
                        leadingIcon = MelreDorIcon.FILE,
                    )
                    MelreDorField(
                        label = "Reason (optional)",
                        value = reason,
                        onValueChange = { reason = it },
                        leadingIcon = MelreDorIcon.CHAT,
                    )

                    // The last outcome stays on screen until the view model reports a new state,
                    // so an old confirmation or error remains visible while the fields are edited.
                    when (val create = createState) {
                        is RefundCreateState.Created -> {
                            MelreDorBanner(
                                tone = MelreDorTone.Green,
                                icon = MelreDorIcon.CHECK,
                                title = "Refund request submitted",
                            )
                            // Each returned pair becomes one row in a single column.
                            MelreDorKeyValueCard(rows = createdPairs(create.result), columns = 1)
                        }
                        is RefundCreateState.Failed -> MelreDorBanner(
                            tone = MelreDorTone.Red,
                            icon = MelreDorIcon.ALERT,
                            title = create.message,
                        )
                        // No banner is drawn while idle or submitting; progress is shown only by
                        // the button's loading flag.
                        RefundCreateState.Idle, RefundCreateState.Submitting -> Unit
                    }

                    MelreDorButton(
                        label = "Request refund",
                        onClick = {
                            scope.launch {
                                // The lambda reads invoiceId and reason when it runs, so it uses
                                // the text present at tap time, trimmed the same way canCreate
                                // checks it.
                                withContext(Dispatchers.IO) {
                                    viewModel.create(invoiceId.trim(), reason.trim())
                                }
                            }
                        },
                        enabled = canCreate,
                        loading = createBusy,
                    )
                }
            }
        }

        // --- look up ------------------------------------------------------------------------
        MelreDorSectionTitle("Check a refund's status")
        MelreDorBlockColumn {
            MelreDorBlockCard {
                Column(
                    modifier = Modifier.padding(MelreDorSpace.md),
                    verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
                ) {
                    MelreDorField(
                        label = "Refund ID",
                        value = lookupId,
                        onValueChange = { lookupId = it },
                        leadingIcon = MelreDorIcon.SEARCH,
                    )

                    // In the Loaded branch the chip label uses the humanised status, while the
                    // tone is chosen from the raw server value.
                    when (val lookup = lookupState) {
                        is RefundLookupState.Loaded -> {
                            MelreDorStatusChip(
                                label = LegacyTaxonomy.humanise(lookup.refund.status),
                                tone = refundTone(lookup.refund.status),
                            )
                            MelreDorKeyValueCard(rows = refundPairs(lookup.refund), columns = 1)
                        }
                        is RefundLookupState.Failed -> MelreDorBanner(
                            tone = MelreDorTone.Red,
                            icon = MelreDorIcon.ALERT,
                            title = lookup.message,
                        )
                        RefundLookupState.Idle, RefundLookupState.Loading -> Unit
                    }

                    MelreDorButton(
                        label = "Check status",
                        onClick = {
                            scope.launch {
                                // Trimming here matches the canLookup check, so the id sent is the
                                // same non-empty string that enabled the button.
                                withContext(Dispatchers.IO) { viewModel.lookup(lookupId.trim()) }
                            }
                        },
                        enabled = canLookup,
                        loading = lookupBusy,
                    )
                }
            }
        }

        // This trailing spacer adds bottom padding after the last card inside the scaffold.
        MelreDorBlockColumn {
            Spacer(Modifier.height(MelreDorSpace.md))
        }
    }
}

/** Rows for the confirmation shown after a refund request. */
internal fun createdPairs(result: BillingRefundCreateResult): List<Pair<String, String>> = listOf(
    "Refund ID" to result.refundId,
    "Status" to LegacyTaxonomy.humanise(result.status),
    "Invoice" to result.invoiceId,
    "Requested" to result.createdAt,
)

/** Rows for a looked-up refund; the settled date and reference only when present. */
internal fun refundPairs(refund: BillingRefund): List<Pair<String, String>> = buildList {
    // Uses formatMinor, so an amountMinor of 2599 in "eur" reads "EUR 25.99".
    add("Amount" to formatMinor(refund.amountMinor, refund.currency))
    add("Status" to LegacyTaxonomy.humanise(refund.status))
    add("Requested" to refund.requestedAt)
    // A null or blank settled date or reference drops its row, so the card shows between three and
    // five rows.
    refund.settledAt?.takeIf { it.isNotBlank() }?.let { add("Settled" to it) }
    refund.reference?.takeIf { it.isNotBlank() }?.let { add("Reference" to it) }
}

/** Tone is keyed off the server label, never the amount. Unknown values read neutral. */
internal fun refundTone(status: String): MelreDorTone = when (status.trim().uppercase()) {
    "REQUESTED", "PENDING", "PROCESSING", "APPROVED" -> MelreDorTone.Orange
    "SETTLED", "SUCCEEDED", "REFUNDED", "COMPLETED", "COMPLETE" -> MelreDorTone.Green
    "FAILED", "FAILURE", "REJECTED", "DECLINED" -> MelreDorTone.Red
    else -> MelreDorTone.Gray
}

/**
 * Treats every currency as having 100 minor units, and uses Locale.US so the digit grouping and
 * decimal point do not follow the device locale; for example, 123456 with "usd" gives major 1234
 * and minor 56, which prints "USD 1,234.56".
 */
private fun formatMinor(amountMinor: Long, currency: String): String {
    // Integer division truncates toward zero, leaving the last two digits to the remainder on the
    // next line.
    val major = amountMinor / 100
    // abs keeps the remainder non-negative so %02d always prints two digits, such as "05" for a
    // remainder of 5.
    val minor = kotlin.math.abs(amountMinor % 100)
    return "%s %,d.%02d".format(Locale.US, currency.uppercase(), major, minor)
}
