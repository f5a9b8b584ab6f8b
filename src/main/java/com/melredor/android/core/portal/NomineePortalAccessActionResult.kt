/*
 * Pairs an access snapshot with its issues; isAllowed is true only when the issue list, which is
 * empty by default, has no entries.
 */
package com.melredor.android.core.portal

data class NomineePortalAccessActionResult(
    val snapshot: NomineePortalAccessSnapshot,
    val issues: List<NomineePortalAccessStateIssue> = emptyList(),
) {
    val isAllowed: Boolean
        get() = issues.isEmpty()
}
