/*
 * Loading, Error and DisclosurePackageContent implement this sealed type, so a when over states
 * can be exhaustive.
 */
package com.melredor.android.feature.portal

sealed interface DisclosurePackageState {
    object Loading : DisclosurePackageState

    data class Error(
        val message: String,
        val offline: Boolean = false,
        val gateClosed: Boolean = false,
        val traceId: String? = null,
    ) : DisclosurePackageState
}
