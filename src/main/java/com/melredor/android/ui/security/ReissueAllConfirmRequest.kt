package com.melredor.android.ui.security

import androidx.compose.runtime.MutableState

/** Requests the confirmation before all codes are re-issued. */
internal class ReissueAllConfirmRequest(
    private val confirmReissueAll: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Only raises the confirmation flag; no codes are re-issued by this call.
     */
    override fun invoke() {
        confirmReissueAll.value = true
    }
}
