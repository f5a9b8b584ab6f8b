package com.melredor.android.ui.security

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.melredor.android.feature.nominees.NomineeResponse

/** Lowers the threshold by one, never below 2. */
internal class ThresholdDecrement(
    private val threshold: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        threshold.value = (threshold.value - 1).coerceAtLeast(2)
    }
}

/** Raises the threshold by one, never above the number of selected nominees. */
internal class ThresholdIncrement(
    private val selected: SnapshotStateList<NomineeResponse>,
    private val threshold: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        threshold.value = (threshold.value + 1).coerceAtMost(selected.size)
    }
}
