/*
 * Builds a callback that records which contact is answering, replacing any earlier choice in the
 * shared state.
 */
package com.melredor.android.ui.verification

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.verification.VerificationContact

internal fun RespondingAsSetter(respondingAs: MutableState<VerificationContact?>): (VerificationContact) -> Unit =
    { respondingAs.value = it }
