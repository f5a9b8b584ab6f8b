/*
 * Pairs an outreach id with its status; construction passes the id to requireUuid.
 */
package com.melredor.android.core.continuity

data class FamilyOutreachSummary(
    val outreachId: String,
    val status: FamilyOutreachStatus,
) {
    init {
        requireUuid("Family outreach id", outreachId)
    }

    val isRevoked: Boolean get() = status == FamilyOutreachStatus.Revoked
}
