package com.melredor.android.feature.keyrelease

/**
 * The result of redeeming a grant: the grant, its release code and the number of deposited keys.
 */
data class ReleaseOutcome(
    val grant: NomineeGrantDTO,
    val releaseCode: String,
    val depositedCount: Int,
)
