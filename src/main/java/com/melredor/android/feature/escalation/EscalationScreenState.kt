/*
 * Loading and error states; an error carries its message, an offline flag and an optional trace
 * id.
 */
package com.melredor.android.feature.escalation

sealed interface EscalationScreenState {
    object Loading : EscalationScreenState
    data class Error(val message: String, val offline: Boolean = false, val traceId: String? = null) :
        EscalationScreenState
}
