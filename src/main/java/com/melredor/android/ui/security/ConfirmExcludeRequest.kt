package com.melredor.android.ui.security

import com.melredor.android.feature.kms.NomineeShareCode

/**
 * Requests the "exclude this nominee?" confirmation for one pending
 * recipient.
 */
internal class ConfirmExcludeRequest(
    private val code: NomineeShareCode,
    private val confirmExclude: androidx.compose.runtime.MutableState<Pair<String, String>?>,
) : () -> Unit {
    override fun invoke() {
        // Overwrites any pending request, so the confirmation always concerns the most recently
        // tapped nominee.
        confirmExclude.value = code.nomineeId to code.nomineeName
    }
}
