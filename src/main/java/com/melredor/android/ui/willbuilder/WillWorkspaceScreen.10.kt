package com.melredor.android.ui.willbuilder

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.willbuilder.WillBeneficiary
import com.melredor.android.feature.willbuilder.WillBequest
import com.melredor.android.feature.willbuilder.WillDraftContent
import com.melredor.android.feature.willbuilder.WillGuardian
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorSectionTitle

// Lets the user toggle a preview of the packet a professional would receive.
@Composable
private fun PacketSection(content: WillDraftContent) {
    // Plain remember keeps the flag across recompositions only, so the packet starts hidden again
    // whenever this section re-enters composition.
    var shown by remember { mutableStateOf(false) }
    MelreDorSectionTitle(title = stringResource(R.string.will_ws_packet_title))
    MelreDorBlockColumn {
        MelreDorButton(
            label = if (shown) "Hide the packet" else "Show what a professional would receive",
            onClick = { shown = !shown },
            variant = MelreDorButtonVariant.Secondary,
        )
        // The report is built only while shown, and from the current content on each
        // recomposition, so draft edits appear at once.
        if (shown) {
            MelreDorBlockCard {
                Text(
                    text = buildPacketReport(content),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurface,
                )
            }
        }
    }
}

// Pure replace-at-index helpers for the repeatable-item editors. They key by
// index (positional) so two items with identical text still edit correctly;
// an index past the end is a safe no-op.
internal fun WillDraftContent.replaceBequest(index: Int, bequest: WillBequest): WillDraftContent =
    copy(bequests = bequests.mapIndexed { i, b -> if (i == index) bequest else b })

/**
 * The list size never changes. A negative index or one past the end, such as 3 on two
 * beneficiaries, returns a copy with the same items.
 */
internal fun WillDraftContent.replaceBeneficiary(index: Int, beneficiary: WillBeneficiary): WillDraftContent =
    copy(beneficiaries = beneficiaries.mapIndexed { i, b -> if (i == index) beneficiary else b })

internal fun WillDraftContent.replaceGuardian(index: Int, guardian: WillGuardian): WillDraftContent =
    copy(guardians = guardians.mapIndexed { i, g -> if (i == index) guardian else g })
