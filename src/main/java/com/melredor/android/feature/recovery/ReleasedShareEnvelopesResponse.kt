/*
 * Pairs a recovery id with its threshold and released shares, which default to zero and an empty
 * list.
 */
package com.melredor.android.feature.recovery

data class ReleasedShareEnvelopesResponse(
    val recoveryId: String,
    val threshold: Int = 0,
    val shares: List<ReleasedRecoveryShare> = emptyList(),
)
