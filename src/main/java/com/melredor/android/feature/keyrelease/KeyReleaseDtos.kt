package com.melredor.android.feature.keyrelease

import com.melredor.android.core.release.ReleaseCodeGrant

/**
 * Maps a [NomineeGrantDTO] to the UI-facing [ReleaseCodeGrant] model,
 * falling back to the grant time when the creation time is missing.
 */
fun NomineeGrantDTO.asReleaseCodeGrant(): ReleaseCodeGrant {
    // A present createdAt always takes precedence; grantedAt is used only when createdAt is null.
    return ReleaseCodeGrant(
        id = id,
        nomineeId = nomineeId,
        status = status,
        expiresAt = expiresAt,
        releaseCondition = releaseCondition,
        createdAt = createdAt ?: grantedAt,
    )
}
