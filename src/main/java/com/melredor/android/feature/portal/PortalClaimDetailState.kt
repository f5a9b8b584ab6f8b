/*
 * Defines the claim detail screen states; loaded data arrives as PortalClaimDetailContent, which
 * implements this sealed interface.
 */
package com.melredor.android.feature.portal

sealed interface PortalClaimDetailState {
    object Loading : PortalClaimDetailState
    /**
     * Both flags default to false, so a plain failure needs only a message.
     */
    data class Unavailable(
        val message: String,
        /** Portal gate closed. */
        val gateClosed: Boolean = false,
        val offline: Boolean = false,
    ) : PortalClaimDetailState
}
