package com.melredor.android.ui.nominees

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.nominees.NomineeResponse

/**
 * Builds a click handler that marks the given nominee as awaiting delete confirmation; it deletes
 * nothing itself.
 */
internal fun confirmDeleteAction(
    nominee: NomineeResponse,
    confirmDeleteState: MutableState<NomineeResponse?>,
): () -> Unit = {
    confirmDeleteState.value = nominee
}
