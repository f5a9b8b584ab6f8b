/*
 * Holds a party's id, reference and role; the share, note and creation time may be null.
 */
package com.melredor.android.feature.trusts

data class TrustPartyResponse(
    val id: String,
    val partyRef: String,
    val role: String,
    val sharePercent: String? = null,
    val encryptedNote: String? = null,
    val createdAt: String? = null
)
