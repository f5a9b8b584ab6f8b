package com.melredor.android.ui.datarights

import androidx.compose.runtime.MutableState

/** Confirm action of the deactivation dialog: clears the confirm state, marks the request as
 * running, resets the error and hands the reason to [deactivate]. */
internal class DeactivateClick(
    private val deactivate: (String, (String?) -> Unit) -> Unit,
    private val confirmDeactivate: MutableState<Boolean>,
    private val deactivating: MutableState<Boolean>,
    private val deactivateError: MutableState<String?>,
    private val deactivateReason: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        confirmDeactivate.value = false
        deactivating.value = true
        // The old error is cleared first so it is not shown while the new request runs.
        deactivateError.value = null
        // The reason is read at click time; `DeactivateResult` clears `deactivating` once
        // `deactivate` calls it back.
        deactivate(
            deactivateReason.value,
            DeactivateResult(deactivating, deactivateError),
        )
    }
}
