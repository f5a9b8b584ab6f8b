/*
 * Loading, Error and ReleaseRequestContent are the states a release-request screen can take.
 */
package com.melredor.android.feature.releaserequest

sealed interface ReleaseRequestState {
    object Loading : ReleaseRequestState
    data class Error(val message: String, val offline: Boolean = false, val gateClosed: Boolean = false) :
        ReleaseRequestState
}
