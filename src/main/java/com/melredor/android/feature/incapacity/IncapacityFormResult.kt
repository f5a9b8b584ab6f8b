/*
 * Outcome of form checking: either a ready LifeStatusRequest or the first missing representative
 * field.
 */
package com.melredor.android.feature.incapacity

import com.melredor.android.feature.lifecheck.LifeStatusRequest

sealed interface IncapacityFormResult {
    data class Valid(val request: LifeStatusRequest) : IncapacityFormResult
    data class Invalid(val error: IncapacityFormError) : IncapacityFormResult
}
