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
        // The state objects are passed by reference, so any writes runSplit makes to status,
        // working and result reach the composition directly. lockedStatus goes in as
        // cmekLockedStatus.
        runSplit(
            dek = dek,
            scope = scope,
            cmekLockedStatus = lockedStatus,
            statusState = status,
            workingState = working,
            selected = selected,
            threshold = threshold,
            splitSuccessTemplate = splitSuccessTemplate,
            resultState = result,
            splitFailedStatus = splitFailedStatus,
            split = SplitAdapter(viewModel),
        )
    }
}
