package com.melredor.android.ui.consent

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.consent.ConsentResponse

/** Starts revoking a consent by clearing the reason text and selecting the target. */
@Suppress("FunctionName")
internal fun StartRevoke(
    consent: ConsentResponse,
    revokeReason: MutableState<String>,
    revoking: MutableState<ConsentResponse?>,
): () -> Unit = {
    revokeReason.value = ""
    revoking.value = consent
}
