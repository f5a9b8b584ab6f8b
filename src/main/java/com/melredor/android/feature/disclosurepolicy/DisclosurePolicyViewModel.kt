/*
 * Holds an editable disclosure policy and reports each change through onStateChange. load fetches
 * the policy, the two change handlers edit the cached copy, and save checks the ranges before
 * sending an update. Every content change goes through emit, so the cached copy always matches the
 * last content reported.
 */
package com.melredor.android.feature.disclosurepolicy

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.isOffline

internal class DisclosurePolicyViewModel(
    private val getCall: () -> ApiResult<DisclosurePolicyView>,
    private val updateCall: (DisclosurePolicyUpdateRequest) -> ApiResult<DisclosurePolicyView>,
    private val onStateChange: (DisclosurePolicyState) -> Unit,
) {
    /**
     * Null until a load or save succeeds, and edits and save do nothing while it is null.
     */
    private var content: DisclosurePolicyContent? = null

    fun load() {
        // Loading and Error skip emit, so content keeps any earlier value and later edits still
        // apply to it.
        onStateChange(DisclosurePolicyState.Loading)
        when (val result = getCall()) {
            is ApiResult.Success -> emit(result.value.toContent())
            is ApiResult.Failure ->
                onStateChange(DisclosurePolicyState.Error(result.message, result.isOffline(), result.traceId))
        }
    }

    fun onThresholdChange(value: Int) {
        content?.let { emit(it.copy(approvalThreshold = value)) }
    }

    fun onCoolingOffChange(value: Int) {
        content?.let { emit(it.copy(coolingOffDays = value)) }
    }

    fun save() {
        val current = content ?: return
        // Stops a second save while an update is still running.
        if (current.working) return

        // The threshold is checked first, so a threshold of 0 with 400 cooling-off days shows only
        // the threshold message.
        val validationError = validate(current.approvalThreshold, current.coolingOffDays)
        if (validationError != null) {
            emit(current.copy(message = validationError))
            return
        }

        // Clearing the message hides an earlier validation or server error while the request runs.
        emit(current.copy(working = true, message = null))
        val request =
            DisclosurePolicyUpdateRequest(
                approvalThreshold = current.approvalThreshold,
                coolingOffDays = current.coolingOffDays,
            )

        // On failure the values the user entered are kept, and working is reset so save can be
        // tried again.
        when (val result = updateCall(request)) {
            is ApiResult.Success -> emit(result.value.toContent())
            is ApiResult.Failure -> emit(current.copy(working = false, message = result.message))
        }
    }

    private fun emit(next: DisclosurePolicyContent) {
        content = next
        onStateChange(next)
    }

    private fun DisclosurePolicyView.toContent(): DisclosurePolicyContent =
        DisclosurePolicyContent(
            approvalThreshold = approvalThreshold,
            coolingOffDays = coolingOffDays,
            totalNominees = totalNominees,
            suggestedApprovalThreshold = suggestedApprovalThreshold,
            configured = configured,
        )

    companion object {
        const val THRESHOLD_MIN: Int = 1
        const val THRESHOLD_MAX: Int = 50
        const val COOLING_OFF_MIN: Int = 0
        const val COOLING_OFF_MAX: Int = 365

        const val THRESHOLD_RANGE: String =
            "At least one person has to approve, and no more than 50."
        const val COOLING_OFF_RANGE: String =
            "A cooling-off window runs from 0 to 365 days."

        fun validate(
            approvalThreshold: Int,
            coolingOffDays: Int,
        ): String? = when {
            approvalThreshold !in THRESHOLD_MIN..THRESHOLD_MAX -> THRESHOLD_RANGE
            coolingOffDays !in COOLING_OFF_MIN..COOLING_OFF_MAX -> COOLING_OFF_RANGE
            else -> null
        }
    }
}
