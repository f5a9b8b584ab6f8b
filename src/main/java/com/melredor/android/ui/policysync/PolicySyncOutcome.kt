/*
 * Builds a suspend action that turns the form's current text into an AddPolicyRequest, submits it
 * through the repository and returns its ApiResult. The state values are read when the action
 * runs, not when it is created.
 */
package com.melredor.android.ui.policysync

import androidx.compose.runtime.MutableState

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.policysync.AddPolicyRequest
import com.melredor.android.feature.policysync.PolicyDTO
import com.melredor.android.feature.policysync.PolicyRepository

import kotlinx.coroutines.CoroutineScope

/**
 * Provider and number are trimmed. Nominee, document and amount become null when blank and
 * otherwise pass untrimmed, so "  " gives null while " 5000 " stays as it is.
 */
internal fun PolicySyncOutcome(
    repository: PolicyRepository,
    provider: MutableState<String>,
    policyNumber: MutableState<String>,
    nominee: MutableState<String>,
    doc: MutableState<String>,
    amount: MutableState<String>,
): suspend (CoroutineScope) -> ApiResult<PolicyDTO> = {
    repository.addPolicyForCurrentOwner(
        AddPolicyRequest(
            userId = "",
            provider = provider.value.trim(),
            policyNumber = policyNumber.value.trim(),
            nomineeId = nominee.value.takeIf { it.isNotBlank() },
            documentUrl = doc.value.takeIf { it.isNotBlank() },
            policyAmount = amount.value.takeIf { it.isNotBlank() },
        ),
    )
}
