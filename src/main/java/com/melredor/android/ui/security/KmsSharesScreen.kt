package com.melredor.android.ui.security

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.melredor.android.feature.kms.ShareRecipient
import com.melredor.android.feature.kms.ShareSplitResult
import com.melredor.android.feature.nominees.NomineeResponse

/**
 * Keeps selection order and duplicates, one recipient per nominee; an empty selection yields an
 * empty list that is still passed on.
 */
private fun recipients(selected: List<NomineeResponse>): List<ShareRecipient> =
    selected.map { ShareRecipient(it.name, it.email, it.phone) }

/**
 * Reads the threshold once at call time, so later state changes don't alter a split already
 * started.
 */
private fun sharesThreshold(state: MutableState<Int>): Int = state.value

/** Runs the split action on the key for the selected nominees at the current threshold. */
internal suspend fun runSplitOutcome(
    action: (ByteArray, List<ShareRecipient>, Int) -> Result<ShareSplitResult>,
    key: ByteArray,
    selected: SnapshotStateList<NomineeResponse>,
    thresholdState: MutableState<Int>,
): Result<ShareSplitResult> = action(key, recipients(selected), sharesThreshold(thresholdState))
