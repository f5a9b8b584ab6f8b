/*
 * Drives the incapacity plan screen by calling the injected status and update functions and
 * publishing each resulting state. load fetches the current status, while declare validates the
 * form first and calls the update only when the form is valid. Every state change goes through
 * emit, which stores the state and notifies the listener.
 */
package com.melredor.android.feature.incapacity

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.lifecheck.AliveStatusResponse
import com.melredor.android.feature.lifecheck.LifeStatusRequest

class IncapacityPlanViewModel(
    private val statusCall: () -> ApiResult<AliveStatusResponse>,
    private val updateLifeStatusCall: (LifeStatusRequest) -> ApiResult<AliveStatusResponse>,
    private val onStateChange: (IncapacityPlanState) -> Unit = {},
) {
    // Starts as Loading before any call, and only emit changes it.
    var state: IncapacityPlanState = IncapacityPlanState.Loading
        private set

    fun load() {
        // Loading is published before the call, so the listener sees it before the result.
        emit(IncapacityPlanState.Loading)
        when (val result = statusCall()) {
            is ApiResult.Success -> emit(IncapacityPlanState.Content(result.value))
            is ApiResult.Failure -> emit(IncapacityPlanState.Error(message = result.message))
        }
    }

    fun declare(
        lifeStatus: IncapacityLifeStatus,
        representativeName: String,
        representativeContact: String,
        representativeRole: RepresentativeRole?,
        reason: String?,
    ) {
        // declare emits no Loading state, and an invalid form emits InvalidForm without calling
        // updateLifeStatusCall.
        when (
            val form = IncapacityPlan.buildRequest(
                lifeStatus = lifeStatus,
                representativeName = representativeName,
                representativeContact = representativeContact,
                representativeRole = representativeRole,
                reason = reason,
            )
        ) {
            is IncapacityFormResult.Invalid -> emit(IncapacityPlanState.InvalidForm(form.error))
            is IncapacityFormResult.Valid -> when (val result = updateLifeStatusCall(form.request)) {
                is ApiResult.Success -> emit(IncapacityPlanState.Content(result.value))
                is ApiResult.Failure -> emit(IncapacityPlanState.Error(message = result.message))
            }
        }
    }

    private fun emit(next: IncapacityPlanState) {
        // The state is stored before the callback runs, so a listener that reads state sees the
        // new value.
        state = next
        onStateChange(next)
    }
}
