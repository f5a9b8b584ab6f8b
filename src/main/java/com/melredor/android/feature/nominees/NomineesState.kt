/*
 * Nominee screen states: loading, a loaded nominee list, or an error message.
 */
package com.melredor.android.feature.nominees

sealed interface NomineesState {
    object Loading : NomineesState
    data class Content(val nominees: List<NomineeResponse>) : NomineesState
    data class Error(val message: String) : NomineesState
}
