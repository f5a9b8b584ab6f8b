package com.melredor.android.ui.portal

import com.melredor.android.feature.portal.DocumentAccessRequestDTO

/**
 * Raw string comparison with b before a, so null or empty dates sort last.
 */
class NomineePortalDashboardScreenSortedByDescending : Comparator<DocumentAccessRequestDTO> {

    /** Orders by requestedAt, latest first; a missing value counts as an empty string. */
    override fun compare(
        a: DocumentAccessRequestDTO,
        b: DocumentAccessRequestDTO,
    ): Int = compareValues(b.requestedAt ?: "",
        a.requestedAt ?: "")
}
