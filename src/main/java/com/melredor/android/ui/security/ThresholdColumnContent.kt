/*
 * Composes the threshold step of the split wizard: a card to change the threshold, a note on how
 * many holders are needed, the create button and a status banner. Every input is a Compose state
 * object from the caller, so reads here recompose the column when they change, and SplitAction
 * writes status, working and result back into those same objects.
 */
package com.melredor.android.ui.security

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.kms.KmsShareViewModel
import com.melredor.android.feature.kms.ShareSplitResult
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope

/**
 * Threshold selection + action button for the split wizard step.
 */
internal class ThresholdColumnContent(
    private val selected: androidx.compose.runtime.snapshots.SnapshotStateList<NomineeResponse>,
    private val dek: ByteArray?,
    private val threshold: androidx.compose.runtime.MutableState<Int>,
    private val working: androidx.compose.runtime.MutableState<Boolean>,
    private val viewModel: KmsShareViewModel,
    private val scope: CoroutineScope,
    private val lockedStatus: String,
    private val status: androidx.compose.runtime.MutableState<String?>,
    private val splitSuccessTemplate: String,
    private val result: androidx.compose.runtime.MutableState<ShareSplitResult?>,
    private val splitFailedStatus: String,
) {
    @Composable
    fun ColumnScope.Content() {
        // remember keeps one handler instance across recompositions; each handler holds the state
        // objects themselves, so it sees the current values at each press.
        ThresholdCard(
            threshold = threshold.value,
            holders = selected.size,
            onDecrease = remember { ThresholdDecrement(threshold) },
            onIncrease = remember { ThresholdIncrement(selected, threshold) },
        )
        // With fewer than two nominees selected there is no valid threshold, so the minimum note
        // is shown instead; for example, threshold 2 with 3 selected formats the note with 2 and
        // 3.
        val thresholdNote = if (selected.size >= 2) {
            stringResource(R.string.kms_threshold_note, threshold.value, selected.size)
        } else {
            stringResource(R.string.kms_threshold_note_min)
        }
        MelreDorNote(thresholdNote)

        // Enabled only when a key is present, no split is running and 2 <= threshold <=
        // selected.size; with 3 selected, thresholds 2 and 3 enable it, while 1 or 4 leave it off.
        MelreDorButton(
            label = stringResource(R.string.kms_create_action),
            onClick = SplitAction(
                viewModel, dek, scope, lockedStatus, status, working, selected, threshold,
                splitSuccessTemplate, result, splitFailedStatus,
            ),
            enabled = dek != null &&
                !working.value &&
                selected.size >= 2 &&
                threshold.value in 2..selected.size,
            loading = working.value,
        )
        // Any text SplitAction writes into status shows here until status is set back to null.
        status.value?.let {
            MelreDorBanner(it, tone = MelreDorTone.Blue, icon = MelreDorIcon.SHIELD_CHECK)
        }
    }
}
