/*
 * Closes the claim confirmation by clearing the policy it was shown for, as a no-argument
 * callback.
 */
package com.melredor.android.ui.policysync

import androidx.compose.runtime.MutableState

import com.melredor.android.feature.policysync.PolicyDTO

internal class ClearConfirmAction(
    private val confirmClaimFor: MutableState<PolicyDTO?>,
) : () -> Unit {
    override fun invoke() {
        confirmClaimFor.value = null
    }
}
