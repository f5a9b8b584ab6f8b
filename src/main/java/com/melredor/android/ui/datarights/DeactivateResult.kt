package com.melredor.android.ui.datarights

import androidx.compose.runtime.MutableState

/** Result callback of the deactivation request: clears the `deactivating` state and stores the
 * failure message, if any. */
internal class DeactivateResult(
    private val deactivating: MutableState<Boolean>,
    private val deactivateError: MutableState<String?>,
) : (String?) -> Unit {
    /**
     * `deactivating` is cleared on success and failure alike; a null failure also removes any
     * earlier error.
     */
    override fun invoke(failure: String?) {
        deactivating.value = false
        deactivateError.value = failure
    }
}
