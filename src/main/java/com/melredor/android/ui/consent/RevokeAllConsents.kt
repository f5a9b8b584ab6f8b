/*
 * Revokes several consents with one view-model call on the IO dispatcher, using the trimmed reason
 * that was entered, or the given default when it is blank. The internal overload wraps the private
 * one, sets the loading flag around the call and stores the failures it returns.
 */
package com.melredor.android.ui.consent

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.consent.ConsentViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Revokes the given consents with the entered reason, or a default when blank. */
private suspend fun revokeAllConsents(
    viewModel: ConsentViewModel,
    ids: List<String>,
    revokeReason: MutableState<String>,
    defaultReason: String,
) = viewModel.revokeAll(ids, revokeReason.value.trim().ifBlank { defaultReason })

internal suspend fun revokeAllConsents(
    loading: MutableState<Boolean>,
    viewModel: ConsentViewModel,
    ids: List<String>,
    revokeReason: MutableState<String>,
    defaultReason: String,
    revokeAllFailures: MutableState<List<String>>
) {
    loading.value = true
    val failures = withContext(Dispatchers.IO) {
        revokeAllConsents(
            viewModel = viewModel,
            ids = ids,
            revokeReason = revokeReason,
            defaultReason = defaultReason
        )
    }
    // The list that revokeAll returns replaces any earlier failures, and the busy flag is cleared
    // only after that.
    revokeAllFailures.value = failures
    loading.value = false
}
