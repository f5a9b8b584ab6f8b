package com.melredor.android.ui.consent

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.consent.ConsentViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun revokeAllConsents(
    loading: MutableState<Boolean>,
    viewModel: ConsentViewModel,
    ids: List<String>,
    revokeReason: MutableState<String>,
    defaultReason: String,
    revokeAllFailures: MutableState<List<String>>
) {
    setLoading(loading, true)
    // Revocations run on the IO dispatcher; this function resumes on the caller's context
    // afterwards.
    val failures = withContext(Dispatchers.IO) {
        revokeAllIds(
            viewModel = viewModel,
            ids = ids,
            revokeReason = revokeReason,
            defaultReason = defaultReason
        )
    }
    // Failures are stored before loading is cleared, so they are already set when loading turns
    // false.
    setRevokeAllFailures(revokeAllFailures, failures)
    setLoading(loading, false)
}
