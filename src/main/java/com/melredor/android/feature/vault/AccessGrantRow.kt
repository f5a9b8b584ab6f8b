/*
 * One recipient's grant as it appears in the list.
 */
package com.melredor.android.feature.vault

data class AccessGrantRow(
    val recipientId: String,
    val recipientName: String?,
    val accessType: String?,
    val condition: String?,
    val releaseAt: String?,
    val approved: Boolean,
) {
    /**
     * True only when the condition is MANUAL_APPROVAL and the grant is not yet approved.
     */
    val awaitsApproval: Boolean get() = AccessGrant.awaitsApproval(condition, approved)
}
