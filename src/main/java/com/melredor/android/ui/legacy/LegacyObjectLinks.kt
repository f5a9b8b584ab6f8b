package com.melredor.android.ui.legacy

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melredor.android.R
import com.melredor.android.feature.legacy.LegacyMessageDeliveryRequest
import com.melredor.android.feature.legacy.LegacyMessageDeliveryResponse
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.ui.design.MelreDorCard
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorStatusText

private val CONDITION_TYPES = listOf("ON_DEATH", "ON_DATE", "ON_MILESTONE", "IMMEDIATE")

val DELIVERABLE_FAMILIES = setOf("MESSAGE", "MEMORY")

private val INSTITUTION_CATEGORIES = listOf(
    "BANK", "INSURANCE_COMPANY", "BROKER", "MUTUAL_FUND", "PENSION_PROVIDER", "GOVERNMENT",
    "EMPLOYER", "CRYPTO_EXCHANGE", "LAW_FIRM", "ACCOUNTING_FIRM", "PROPERTY_REGISTRAR", "OTHER",
)

/**
 * Lists each recipient delivery of an object as a card with its recipient name, condition,
 * state, retry note and actions, followed by the form for adding another delivery.
 */
@Composable
fun LegacyDeliverySection(
    deliveries: List<LegacyMessageDeliveryResponse>,
    nominees: List<NomineeResponse>,
    keyCategory: String?,
    dek: ByteArray?,
    maxAttempts: Int?,
    enabled: Boolean,
    onAdd: (LegacyMessageDeliveryRequest) -> Unit,
    onRevoke: (String) -> Unit,
    onMarkUnavailable: (String) -> Unit,
    onAcknowledge: (LegacyMessageDeliveryResponse) -> Unit,
    onExpire: (String) -> Unit,
    onMarkDelivered: (String) -> Unit,
) {
    MelreDorSectionTitle(stringResource(R.string.legacy_links_deliveries_heading))
    // Recipient public id -> display name.
    val byRef = remember(nominees) { nominees.associate { it.publicId to it.name } }
    // The empty notice takes the place of the cards, but the add form below is still drawn, so the
    // first delivery can be added from here.
    if (deliveries.isEmpty()) {
        MelreDorStatusText(stringResource(R.string.legacy_links_no_recipients))
    }
    deliveries.forEach { delivery ->
        MelreDorCard {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp), horizontalAlignment = Alignment.Start) {
                // Falls back to the unknown-recipient label when no nominee has this recipient's
                // public id. If two nominees share a public id, associate keeps the last one's
                // name.
                Text(
                    byRef[delivery.recipientRef] ?: stringResource(R.string.legacy_links_unknown_recipient),
                    color = MelreDorPalette.ink,
                    fontWeight = FontWeight.SemiBold,
                )
                Text(conditionLine(delivery), color = MelreDorPalette.muted, fontSize = 13.sp)
                Text(stateLine(delivery), color = stateColour(delivery.status), fontSize = 13.sp)
                // The retry note is left out entirely when retryLine returns null, rather than
                // shown as an empty row.
                retryLine(delivery, maxAttempts)?.let {
                    Text(it, color = MelreDorPalette.muted, fontSize = 12.sp)
                }
                DeliveryActions(
                    delivery = delivery,
                    enabled = enabled,
                    onRevoke = onRevoke,
                    onMarkUnavailable = onMarkUnavailable,
                    onAcknowledge = onAcknowledge,
                    onExpire = onExpire,
                    onMarkDelivered = onMarkDelivered,
                )
            }
        }
    }
    // The form is always drawn after the cards, whatever the list holds. The same enabled flag
    // gates it and every card's actions.
    LegacyDeliveryForm(nominees, keyCategory, dek, enabled, onAdd)
}
