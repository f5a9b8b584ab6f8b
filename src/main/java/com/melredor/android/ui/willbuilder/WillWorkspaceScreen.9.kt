package com.melredor.android.ui.willbuilder

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.willbuilder.WillReviewCreateRequest
import com.melredor.android.feature.willbuilder.WillReviewResponse
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

// Review section of the will workspace screen.
@Composable
private fun ReviewSection(
    review: WillReviewResponse?,
    jurisdiction: String,
    enabled: Boolean,
    onRequest: (WillReviewCreateRequest) -> Unit,
    onRon: (String) -> Unit,
    onCancel: (String) -> Unit,
) {
    MelreDorSectionTitle(stringResource(R.string.will_ws_review_title))
    MelreDorBlockColumn {
        // A cancelled review counts as no review, so the user can request a new one. Requesting is
        // also disabled while the jurisdiction is blank.
        if (review == null || review.cancelledAt != null) {
            MelreDorNote(stringResource(R.string.will_ws_review_body))
            MelreDorButton(
                if (jurisdiction.isBlank()) "Set a jurisdiction first" else "Request a review",
                remember(onRequest, jurisdiction) { requestReviewAction(onRequest, jurisdiction) },
                variant = MelreDorButtonVariant.Secondary,
                enabled = enabled && jurisdiction.isNotBlank(),
            )
            // Returning here skips the status rows and the cancel button, so a cancelled review
            // looks the same as having none.
            return@MelreDorBlockColumn
        }
        MelreDorRowsCard(
            buildList {
                add(MelreDorRowItem(stringResource(R.string.will_ws_review_status), review.status ?: "unknown", icon = MelreDorIcon.GAVEL, tone = MelreDorTone.Gold))
                // substringBefore('T') keeps only the date part of a timestamp, and returns the
                // whole string if it has no 'T'.
                review.attorneyApprovedAt?.let { add(MelreDorRowItem(stringResource(R.string.will_ws_attorney_approved), it.substringBefore('T'), icon = MelreDorIcon.CHECK, tone = MelreDorTone.Green)) }
                review.signedAt?.let { add(MelreDorRowItem(stringResource(R.string.will_ws_attorney_signed), stringResource(R.string.will_ws_attorney_signed_subtitle, it.substringBefore('T')), icon = MelreDorIcon.EDIT, tone = MelreDorTone.Gray)) }
                review.attorneyNote?.let { add(MelreDorRowItem(stringResource(R.string.will_ws_attorney_note), it, icon = MelreDorIcon.CHAT, tone = MelreDorTone.Blue)) }
                // When ronProvider is null, the fallback string names the session instead.
                review.ronJoinUrl?.let { add(MelreDorRowItem(stringResource(R.string.will_ws_ron_session_title, review.ronProvider ?: stringResource(R.string.will_ws_ron_provider_fallback)), it, icon = MelreDorIcon.LINK, tone = MelreDorTone.Purple)) }
            },
        )
        // The setup button shows only when a remote session was requested but has no session id
        // yet.
        if (review.ronRequested && review.ronSessionId == null) {
            MelreDorButton(
                stringResource(R.string.will_ws_ron_setup),
                remember(onRon, review) { startRonAction(onRon, review) },
                variant = MelreDorButtonVariant.Secondary,
                enabled = enabled,
            )
        }
        // Any review that isn't cancelled can be cancelled, whatever its status.
        MelreDorButton(
            stringResource(R.string.will_ws_review_cancel),
            remember(onCancel, review) { cancelReviewAction(onCancel, review) },
            variant = MelreDorButtonVariant.Danger,
            enabled = enabled,
        )
    }
}
