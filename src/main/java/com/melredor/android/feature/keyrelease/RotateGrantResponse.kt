package com.melredor.android.feature.keyrelease

/**
 * Response of a grant rotation: the new grant, the grant it replaced, and
 * whether that previous grant was revoked.
 */
data class RotateGrantResponse(
    val current: NomineeGrantDTO? = null,
    val previous: NomineeGrantDTO? = null,
    val previousRevoked: Boolean = false,
)
