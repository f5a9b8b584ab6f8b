/*
 * Text handler for the external label. Blank input, such as clearing the field, keeps any nominee
 * that is already selected.
 */
package com.melredor.android.ui.legacy

import androidx.compose.runtime.MutableState

internal class ExternalLabelChange(
    private val externalLabel: MutableState<String>,
    private val nomineeRef: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        externalLabel.value = it
        // An external label replaces any selected nominee
        if (it.isNotBlank()) nomineeRef.value = null
    }
}
