/*
 * Holds a party reference and role; the share percent, kept as text, and the note may be left out.
 */
package com.melredor.android.feature.trusts

data class TrustPartyRequest(
    val partyRef: String,
    val role: String,
    val sharePercent: String? = null,
    val encryptedNote: String? = null
)
