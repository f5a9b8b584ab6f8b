/*
 * Holds an optional claim amount, nominee and notes, each defaulting to null, with the amount kept
 * as text.
 */
package com.melredor.android.feature.policysync

data class FileClaimRequest(
    val claimAmount: String? = null,
    val nomineeId: String? = null,
    val notes: String? = null
)
