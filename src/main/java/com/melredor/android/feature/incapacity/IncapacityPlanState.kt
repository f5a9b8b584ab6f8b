/*
 * Screen states for the incapacity plan: loading, a fetched status, a failure message from the
 * call, or a rejected form.
 */
package com.melredor.android.feature.incapacity

import com.melredor.android.feature.lifecheck.AliveStatusResponse

sealed interface IncapacityPlanState {
    object Loading : IncapacityPlanState
    data class Content(val status: AliveStatusResponse) : IncapacityPlanState
    data class Error(val message: String) : IncapacityPlanState
    data class InvalidForm(val error: IncapacityFormError) : IncapacityPlanState
}
