package com.melredor.android.ui.policysync

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.policysync.PolicyDTO

/**
 * Only one policy is expanded at a time, because expandedId holds a single id.
 */
private class TogglePolicyExpanded(private val policy: PolicyDTO, private val expandedId: MutableState<String?>) : () -> Unit {
    override fun invoke() {
        // Collapses the policy when it is already expanded, otherwise expands it
        expandedId.value = if (expandedId.value == policy.id) null else policy.id
    }
}
