/*
 * Models the documents screen as loading, loaded or failed to load.
 */
package com.melredor.android.feature.identitydocs

sealed interface IdentityDocumentsState {
    data object Loading : IdentityDocumentsState
    /**
     * actionError holds a failed add or remove message while keeping the last loaded list.
     */
    data class Content(val documents: List<IdentityDocument>, val actionError: String? = null) : IdentityDocumentsState
    data class Error(val message: String) : IdentityDocumentsState
}
