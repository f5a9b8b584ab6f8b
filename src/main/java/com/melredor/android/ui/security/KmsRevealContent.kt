/*
 * Renders the code delivery section inside a column. The delivery note always shows. After that it
 * shows either a reveal prompt or, once revealed, a progress note, a hand-over checklist, one
 * share-code card per code and a re-issue button. The caller owns all state: this composable reads
 * those states and passes them on to callback objects. Because progress and checklist both read
 * handedOver, one change to that set recomposes both. The re-issue button is disabled while
 * working is true.
 */
package com.melredor.android.ui.security

import android.content.Context

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.feature.kms.ShareSplitResult
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorToggleCard
import com.melredor.android.ui.design.MelreDorToggleEntry
import com.melredor.android.ui.design.MelreDorTone

import kotlin.Pair

/**
 * Code delivery section: the delivery note, the gated reveal, the hand-over checklist,
 * the per-nominee share-code blocks and the re-issue-all action.
 */
@Composable
internal fun ColumnScope.RevealContent(
    result: ShareSplitResult,
    revealed: MutableState<Boolean>,
    context: Context,
    revealTitle: String,
    revealSubtitle: String,
    status: MutableState<String?>,
    handedOver: MutableState<Set<Int>>,
    selected: SnapshotStateList<NomineeResponse>,
    working: MutableState<Boolean>,
    confirmExclude: MutableState<Pair<String, String>?>,
    confirmReissueAll: MutableState<Boolean>,
) {
    // This warning shows before and after the reveal, so it appears before any code does.
    MelreDorNote(
        "Deliver each code to its nominee privately. Anyone holding the threshold number of codes — from this set or any earlier one — can restore access.",
        title = stringResource(R.string.kms_codes_note_title),
        tone = MelreDorTone.Orange
    )
    // The codes stay hidden until revealed is set, which happens only once the owner has proved
    // presence.
    if (!revealed.value) {
        MelreDorNote(stringResource(R.string.kms_reveal_body), tone = MelreDorTone.Gray)
        // RevealAction is given the context, both prompt strings and the revealed and status
        // states.
        MelreDorButton(
            label = stringResource(R.string.kms_reveal_action),
            onClick = RevealAction(context, revealTitle, revealSubtitle, revealed, status),
        )
    } else {
        // Progress is the size of handedOver against the number of codes. With 3 codes, 2 handed
        // over gives 2 of 3 in orange, and 3 handed over turns green.
        MelreDorNote(
            stringResource(
                R.string.kms_delivery_progress,
                handedOver.value.size,
                result.codes.size
            ),
            tone = if (handedOver.value.size == result.codes.size) MelreDorTone.Green else MelreDorTone.Orange
        )
        // There is one entry per code. Its checked state comes from whether the code's shareIndex
        // is in handedOver, so the set is keyed by share index, not by nominee name.
        MelreDorToggleCard(
            title = stringResource(R.string.kms_delivery_checklist_title),
            entries = result.codes.map { code ->
                MelreDorToggleEntry(
                    title = code.nomineeName,
                    subtitle = stringResource(R.string.kms_delivery_checklist_sub),
                    checked = code.shareIndex in handedOver.value,
                    onCheckedChange = HandoverToggle(code, handedOver),
                )
            }
        )
        // There is one block card per code, in the order of result.codes, the same order as the
        // checklist.
        for (code in result.codes) {
            MelreDorBlockCard {
                ShareCodeBlock(code, result, selected, working, confirmExclude)
            }
        }
        // remember keeps one callback instance across recompositions. Clicking only sets
        // confirmReissueAll to true to ask for confirmation, and nothing is re-issued here.
        MelreDorButton(
            label = "Re-issue codes for the current key",
            onClick = remember { ReissueAllConfirmRequest(confirmReissueAll) },
            variant = MelreDorButtonVariant.Danger,
            enabled = !working.value
        )
    }
}
