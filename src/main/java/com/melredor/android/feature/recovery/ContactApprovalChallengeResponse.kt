/*
 * Holds the details of one contact approval challenge for a recovery; every field has a default,
 * so an instance can be built even when any value is absent.
 */
package com.melredor.android.feature.recovery

data class ContactApprovalChallengeResponse(
    val recoveryId: String = "",
    val contactId: String = "",
    val contactName: String? = null,
    val requester: String? = null,
    val ipAddress: String? = null,
    val location: String? = null,
    val expiresAt: String? = null,
    val encryptedShare: String? = null,
    val shareHash: String? = null,
    val recoverySessionPublicKey: String? = null,
)
