/*
 * Click callback that marks its policy as the one awaiting claim confirmation by storing it in
 * confirmClaimFor.
 */
package com.melredor.android.ui.policysync

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.policysync.PolicyDTO

private class ConfirmClaimClick(private val policy: PolicyDTO, private val confirmClaimFor: MutableState<PolicyDTO?>) : () -> Unit {
    override fun invoke() {
        confirmClaimFor.value = policy
    }
}
