package com.melredor.android.feature.portal

/**
 * Loaded package state. A blank acknowledgedAt counts as unacknowledged, same as null; working and
 * actionMessage default to idle with no message.
 */
data class DisclosurePackageContent(
    val generatedAt: String?,
    val expiresAt: String?,
    val acknowledgedAt: String?,
    val groups: List<DisclosureGroup>,
    val availableCount: Int,
    val pendingCount: Int,
    /** Number of entries the server withheld. */
    val withheld: Int,
    /** True while an action is in progress. */
    val working: Boolean = false,
    val actionMessage: String? = null,
) : DisclosurePackageState {
    /** True when the package has no groups. */
    val isEmpty: Boolean get() = groups.isEmpty()

    /** True when an acknowledgement timestamp is on record. */
    val acknowledged: Boolean get() = !acknowledgedAt.isNullOrBlank()
}
