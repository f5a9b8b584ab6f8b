/*
 * Click handler that selects a nominee by publicId and blanks the external label;
 * ExternalLabelChange does the reverse, so both are never set together.
 */
package com.melredor.android.ui.legacy

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.nominees.NomineeResponse

internal class SelectNomineeClick(
    private val nominee: NomineeResponse,
    private val nomineeRef: MutableState<String?>,
    private val externalLabel: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        nomineeRef.value = nominee.publicId
        externalLabel.value = ""
    }
}
