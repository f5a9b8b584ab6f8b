/*
 * Revokes one consent by its id on the IO dispatcher with the trimmed reason, or the default when
 * it is blank, and keeps the loading flag true while the call runs.
 */
package com.melredor.android.ui.consent

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.consent.ConsentResponse
import com.melredor.android.feature.consent.ConsentViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Revokes a single consent on IO, then clears the busy flag. */
private suspend fun revokeConsent(
    loading: MutableState<Boolean>,
    viewModel: ConsentViewModel,
    target: ConsentResponse,
    revokeReason: MutableState<String>,
    defaultReason: String,
) {
    loading.value = true
    withContext(Dispatchers.IO) {
        // Unlike the bulk revoke, nothing is read from this call's result.
        viewModel.revoke(target.id, revokeReason.value.trim().ifBlank { defaultReason })
    }
    loading.value = false
}
