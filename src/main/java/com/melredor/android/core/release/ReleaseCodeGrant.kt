package com.melredor.android.core.release

/**
 * A code as far as judging it goes: just enough of it to tell what it does and whether it has
 * been replaced.
 */
data class ReleaseCodeGrant(
    val id: String,
    val nomineeId: String?,
    val status: String?,
    val expiresAt: String?,
    val releaseCondition: String? = null,
    val createdAt: String? = null,
)
