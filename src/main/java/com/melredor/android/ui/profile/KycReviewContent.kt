/*
 * Renders a KYC review as one note, with the status in the title and a rejection reason or
 * read-only message in the body.
 */
package com.melredor.android.ui.profile

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.profile.KycView
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone

internal class KycReviewContent(private val review: KycView) {
    @Composable
    fun ColumnScope.Content() {
            // A null status shows the unknown text, and a blank reason counts as absent: for
            // example, "  " gives the read-only body with Gray tone, while any other reason is
            // shown with Orange tone.
            MelreDorNote(
                title = stringResource(R.string.profile_kyc_status, review.status ?: stringResource(R.string.profile_kyc_unknown)),
                body = review.rejectionReason?.ifBlank { null } ?: stringResource(R.string.profile_kyc_read_only),
                tone = if (review.rejectionReason.isNullOrBlank()) MelreDorTone.Gray else MelreDorTone.Orange,
            )
    }
}
