/*
 * Wraps a consent state into a callback that stores each toggled value.
 */
package com.melredor.android.ui.verification

import androidx.compose.runtime.MutableState

internal fun AiConsentSetter(aiScreeningConsent: MutableState<Boolean>): (Boolean) -> Unit =
    { aiScreeningConsent.value = it }
