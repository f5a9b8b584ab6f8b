/*
 * A party on a succession entry; every field is nullable, defaulting to null.
 */
package com.melredor.android.feature.legacy

data class DigitalSuccessionParty(
    val relationshipId: String? = null,
    val relationshipType: String? = null,
    val partyKind: String? = null,
    val partyRef: String? = null,
    val partyLabel: String? = null,
)
