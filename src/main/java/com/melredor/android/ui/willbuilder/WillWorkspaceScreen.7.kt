package com.melredor.android.ui.willbuilder

import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.willbuilder.BequestMap
import com.melredor.android.feature.willbuilder.WillBequest
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTone

/**
 * Both buttons share one enabled flag. Keeping local changes overwrites the newer draft, and
 * taking the newer draft discards the unsaved changes on this device.
 */
@Composable
private fun ConcurrentEditCard(enabled: Boolean, onKeepMine: () -> Unit, onTakeTheirs: () -> Unit) {
    MelreDorBlockColumn {
        MelreDorNote(
            body = "Unsaved changes are still on this device. Keep yours to overwrite the newer draft, or take the newer draft and lose the unsaved changes here.",
            title = "Another device saved a newer draft",
            tone = MelreDorTone.Orange,
        )
        MelreDorButton(text = "Keep my changes", onClick = onKeepMine, enabled = enabled)
        MelreDorButton(
            text = "Take the newer draft",
            onClick = onTakeTheirs,
            variant = MelreDorButtonVariant.Secondary,
            enabled = enabled,
        )
    }
}

@Composable
private fun BequestMapSection(map: BequestMap.Map?, titles: Map<String, String>) {
    MelreDorSectionTitle(stringResource(R.string.will_ws_map_title))
    // A null map is shown as a spinner, and the method returns before any groups are built. The
    // section title above still shows.
    if (map == null) {
        MelreDorBlockColumn { CircularProgressIndicator() }
        return
    }
    // Labels fall back to the object's typeKey when titles has no entry for its id. Dangling
    // bequests fall back from description to objectTitle to objectId.
    MelreDorBlockColumn {
        // Each group is (title, explanation, item labels); groups without items are hidden.
        val groups = listOf(
            Triple(
                stringResource(R.string.will_ws_group_unassigned_title),
                stringResource(R.string.will_ws_group_unassigned_body),
                map.unassigned.map { titles[it.obj.id] ?: it.obj.typeKey },
            ),
            Triple(
                stringResource(R.string.will_ws_group_payee_title),
                stringResource(R.string.will_ws_group_payee_body),
                map.nomineeWithoutBeneficiary.map { titles[it.obj.id] ?: it.obj.typeKey },
            ),
            Triple(
                stringResource(R.string.will_ws_group_shares_title),
                stringResource(R.string.will_ws_group_shares_body),
                map.shareMismatches.map { "${titles[it.obj.id] ?: it.obj.typeKey} — ${it.beneficiarySharePct}%" },
            ),
            Triple(
                stringResource(R.string.will_ws_group_dangling_title),
                stringResource(R.string.will_ws_group_dangling_body),
                map.dangling.map { it.description.ifBlank { it.objectTitle.ifBlank { it.objectId } } },
            ),
            Triple(
                stringResource(R.string.will_ws_group_unlinked_title),
                stringResource(R.string.will_ws_group_unlinked_body),
                map.unlinked.map { it.description.ifBlank { "An undescribed bequest" } },
            ),
            Triple(
                stringResource(R.string.will_ws_group_liabilities_title),
                stringResource(R.string.will_ws_group_liabilities_body),
                map.liabilities.map { titles[it.obj.id] ?: it.obj.typeKey },
            ),
        ).filter { it.third.isNotEmpty() }
        // This is empty only when all six categories are empty, so the green note means nothing
        // needs attention.
        if (groups.isEmpty()) {
            MelreDorNote(
                body = stringResource(R.string.will_ws_map_clear_body),
                title = stringResource(R.string.will_ws_map_clear_title),
                tone = MelreDorTone.Green,
            )
        } else {
            // Each note shows the explanation, a blank line, then one bullet per item. For items
            // "House" and "Car" the body ends "\n\n• House\n• Car" and the title gets the count 2.
            groups.forEach { (title, body, items) ->
                MelreDorNote(
                    body = body + "\n\n" + items.joinToString("\n") { "• $it" },
                    title = stringResource(R.string.will_ws_group_count, title, items.size),
                    tone = MelreDorTone.Orange,
                )
            }
        }
    }
}
