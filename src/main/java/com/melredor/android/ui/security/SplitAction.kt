package com.melredor.android.ui.security

import com.melredor.android.feature.kms.KmsShareViewModel
import com.melredor.android.feature.kms.ShareSplitResult
import com.melredor.android.feature.nominees.NomineeResponse
import kotlinx.coroutines.CoroutineScope

/**
 * Runs the share split for the selected nominees when the create button is pressed.
 */
internal class SplitAction(
    private val viewModel: KmsShareViewModel,
    private val dek: ByteArray?,
    private val scope: CoroutineScope,
    private val lockedStatus: String,
    private val status: androidx.compose.runtime.MutableState<String?>,
    private val working: androidx.compose.runtime.MutableState<Boolean>,
    private val selected: androidx.compose.runtime.snapshots.SnapshotStateList<NomineeResponse>,
    private val threshold: androidx.compose.runtime.MutableState<Int>,
    private val splitSuccessTemplate: String,
    private val result: androidx.compose.runtime.MutableState<ShareSplitResult?>,
    private val splitFailedStatus: String,
) : () -> Unit {
    /**
     * A new SplitAdapter is built on every press, so the split always goes through the view model
     * held here.
     */
    override fun invoke() {
        // The writes runSplit makes to status, working and result go straight into the state
        // objects, so they reach the composition directly. The threshold is read at the press.
        runSplit(
            dek = dek,
            scope = scope,
            lockedStatus = lockedStatus,
            onStatus = { status.value = it },
            onWorking = { working.value = it },
            selected = selected,
            threshold = threshold.value,
            splitSuccessTemplate = splitSuccessTemplate,
            onResult = { result.value = it },
            splitFailedStatus = splitFailedStatus,
            action = SplitAdapter(viewModel),
        )
    }
}
