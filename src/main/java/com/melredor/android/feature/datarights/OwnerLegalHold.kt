/*
 * Legal hold state for an owner; defaults mean no hold and no contacts.
 */
package com.melredor.android.feature.datarights

data class OwnerLegalHold(
    val underHold: Boolean = false,
    val since: String? = null,
    val contacts: List<LegalHoldContact> = emptyList(),
)
