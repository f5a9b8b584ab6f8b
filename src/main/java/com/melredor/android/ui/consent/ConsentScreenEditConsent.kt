/*
 * Invoking this stores its captured consent in the shared editing state, which the dismiss action
 * resets to null.
 */
package com.melredor.android.ui.consent

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.consent.ConsentResponse

internal class ConsentScreenEditConsent(
    private val consent: ConsentResponse,
    private val editing: MutableState<ConsentResponse?>,
) : () -> Unit {
    override operator fun invoke() { editing.value = consent }
}
