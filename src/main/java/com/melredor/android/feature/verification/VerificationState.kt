/*
 * Verification states: loading, a case list, one case with its detail, a message, or an error.
 */
package com.melredor.android.feature.verification

sealed interface VerificationState {
    object Loading : VerificationState
    /**
     * kotlin.collections.List is written in full because the nested List class shadows the name
     * here.
     */
    data class List(val cases: kotlin.collections.List<VerificationCase>) : VerificationState
    data class Detail(
        val case: VerificationCase,
        val detail: VerificationDetail,
    ) : VerificationState
    data class Message(val message: String) : VerificationState
    data class Error(val message: String) : VerificationState
}
