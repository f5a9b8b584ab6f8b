package com.melredor.android.ui.legacy

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melredor.android.R
import com.melredor.android.feature.legacy.LegacyMessageDeliveryRequest
import com.melredor.android.feature.legacy.LegacyTaxonomy
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorTextField
import com.melredor.android.ui.design.MelreDorCard
import com.melredor.android.ui.design.MelreDorPrimaryButton
import com.melredor.android.ui.design.MelreDorStatusText
import com.melredor.android.ui.design.MelreDorTypeChip

/**
 * These strings are matched literally in the form's branches and sent as conditionType, so a
 * renamed entry must change everywhere. List order sets chip order.
 */
private val CONDITION_TYPES = listOf(
    "ON_DEATH",
    "ON_DATE",
    "ON_MILESTONE",
    "IMMEDIATE",
)

/**
 * Form for sending a note to a nominee when a condition is met: the user picks
 * a nominee (by `publicId`), a condition type, an optional `scheduledFor`
 * (on-date) and, for on-milestone, a milestone name.
 *
 * The on-milestone branch additionally requires [dek] and [keyCategory]; the
 * add button stays disabled until they are present.
 */
@Composable
private fun LegacyDeliveryForm(
    nominees: List<NomineeResponse>,
    keyCategory: String?,
    dek: ByteArray?,
    enabled: Boolean,
    onAdd: (LegacyMessageDeliveryRequest) -> Unit,
) {
    // recipient stays null until a chip is tapped, which keeps the button disabled. The form
    // starts on ON_DEATH.
    var recipient by remember { mutableStateOf<String?>(null) }
    var condition by remember { mutableStateOf("ON_DEATH") }
    var scheduledFor by remember { mutableStateOf("") }
    var milestone by remember { mutableStateOf("") }

    MelreDorCard {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // With no nominees, the whole form, including the button, is hidden, so onAdd cannot
            // fire.
            if (nominees.isEmpty()) {
                MelreDorStatusText(stringResource(R.string.legacy_links_no_nominees))
            } else {
                Text(stringResource(R.string.legacy_links_send_to), color = MelreDorPalette.muted, fontSize = 12.sp)
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    nominees.forEach { nominee ->
                        MelreDorTypeChip(
                            label = nominee.name,
                            selected = recipient == nominee.publicId,
                            action = remember(nominee) { { recipient = nominee.publicId } },
                        )
                    }
                }

                Text(stringResource(R.string.legacy_links_when), color = MelreDorPalette.muted, fontSize = 12.sp)
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    CONDITION_TYPES.forEach { type ->
                        MelreDorTypeChip(
                            label = LegacyTaxonomy.humanise(type),
                            selected = condition == type,
                            action = remember(type) { { condition = type } },
                        )
                    }
                }

                // Hiding a field keeps its text in state, so switching back restores it.
                if (condition == "ON_DATE") {
                    MelreDorTextField(
                        value = scheduledFor,
                        onValueChange = remember { { value: String -> scheduledFor = value } },
                        label = stringResource(R.string.legacy_links_on_date_label),
                    )
                }
                if (condition == "ON_MILESTONE") {
                    MelreDorTextField(
                        value = milestone,
                        onValueChange = remember { { value: String -> milestone = value } },
                        label = stringResource(R.string.legacy_links_milestone_label),
                    )
                }

                // Every condition needs a recipient. ON_DATE also needs non-blank date text, and
                // ON_MILESTONE needs a milestone plus both dek and keyCategory. ON_DEATH and
                // IMMEDIATE need nothing more.
                val ready = recipient != null &&
                    !(condition == "ON_DATE" && scheduledFor.isBlank()) &&
                    !(condition == "ON_MILESTONE" &&
                        (milestone.isBlank() || dek == null || keyCategory == null))
                // The caller's enabled flag and ready must both hold.
                MelreDorPrimaryButton(
                    stringResource(R.string.legacy_links_add_recipient),
                    onClick = {
                        val nomineeId = recipient
                        if (nomineeId != null) {
                            // scheduledFor and milestone are sent only for their own condition, so
                            // text typed before switching condition never leaks into the request.
                            // dek and keyCategory are passed for every condition.
                            onAdd(
                                LegacyMessageDeliveryRequest(
                                    recipientPublicId = nomineeId,
                                    conditionType = condition,
                                    scheduledFor = scheduledFor.takeIf { condition == "ON_DATE" },
                                    milestone = milestone.takeIf { condition == "ON_MILESTONE" },
                                    dek = dek,
                                    keyCategory = keyCategory,
                                ),
                            )
                        }
                    },
                    enabled = enabled && ready,
                )
            }
        }
    }
}
