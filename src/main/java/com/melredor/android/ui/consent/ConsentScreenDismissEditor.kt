/*
 * Clears the shared editing state to null when invoked, so nothing is selected for editing.
 */
package com.melredor.android.ui.consent

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.consent.ConsentResponse

internal class ConsentScreenDismissEditor(
    private val editing: MutableState<ConsentResponse?>,
) : () -> Unit {
    override operator fun invoke() { editing.value = null }
}
