package com.melredor.android.ui.consent

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.consent.ConsentViewModel

/** Revokes the given consents with the entered reason, or a default when blank. */
private suspend fun revokeAllConsents(
    viewModel: ConsentViewModel,
    ids: List<String>,
    revokeReason: MutableState<String?>,
    defaultReason: String,
) = viewModel.revokeAll(ids, revokeReasonValue(revokeReason).trim().ifBlank { defaultReason })
