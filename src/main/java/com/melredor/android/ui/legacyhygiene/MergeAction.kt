package com.melredor.android.ui.legacyhygiene

import com.melredor.android.feature.legacy.LegacyObjectResponse

/** A parameterized per-member merge action — binds a distinct survivor/member pair to each
 *  merge request. */
internal class MergeAction(
    private val onMergeRequest: (String, String) -> Unit,
    private val survivor: LegacyObjectResponse,
    private val member: LegacyObjectResponse,
) : () -> Unit {
    /**
     * Argument order matters: survivor id first, member id second, matching the (survivingId,
     * losingObjectId) receiver.
     */
    override fun invoke() = onMergeRequest(survivor.id, member.id)
}
