package com.melredor.android.feature.vault

/**
 * The grant vocabulary: access types, conditions and the rules that follow from them.
 */
object AccessGrant {
    const val CONDITION_TIME_LOCK = "TIME_LOCK"
    const val CONDITION_MANUAL_APPROVAL = "MANUAL_APPROVAL"
    const val RECIPIENT_TYPE_NOMINEE = "NOMINEE"

    /** What the recipient may do with what they can reach. */
    val ACCESS_TYPES: List<String> = listOf("READ", "READ_WRITE", "FULL")

    /** When the grant becomes usable. */
    val CONDITIONS: List<String> = listOf("NONE", "DEATH_VERIFIED", "TIME_LOCK", "MANUAL_APPROVAL")

    /**
     * Only TIME_LOCK needs a release date. grant() refuses a time-locked grant without one, and
     * any other condition, null included, gives false.
     */
    fun requiresReleaseAt(condition: String?): Boolean = condition == CONDITION_TIME_LOCK

    /** A manual-approval grant waits until it has been approved. */
    fun awaitsApproval(condition: String?, approved: Boolean): Boolean =
        condition == CONDITION_MANUAL_APPROVAL && !approved
}
