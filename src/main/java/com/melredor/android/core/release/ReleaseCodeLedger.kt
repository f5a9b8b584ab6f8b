package com.melredor.android.core.release

/**
 * What every code on a vault currently does, judged together, because replacement is a fact
 * between two codes rather than a property of one.
 */
data class ReleaseCodeLedger(
    val byGrantId: Map<String, ReleaseCodeStatus>,
    val liveCodesByNominee: Map<String, Int>,
) {
    /** The status of [grantId]; an id that was not judged reads as unknown and not open. */
    fun statusOf(grantId: String): ReleaseCodeStatus =
        byGrantId[grantId] ?: ReleaseCodeStatus(GrantDisplayState.Unknown, false)

    /** Ids of the codes for [nomineeId] that still open the vault. */
    fun liveCodesFor(nomineeId: String, grants: List<ReleaseCodeGrant>): List<String> =
        grants.filter { it.nomineeId == nomineeId && statusOf(it.id).opensNow }.map { it.id }
}
