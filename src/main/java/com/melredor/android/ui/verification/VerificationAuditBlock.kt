/*
 * Shows a case's audit trail, but only for a ready detail, in one of three forms. When the audit
 * could not be loaded it shows an orange warning note, and when the list is empty it shows a plain
 * note. Otherwise it shows a card with one gray activity row per entry. Each row's title is the
 * entry's action, or a fallback label when the action is null.
 */
package com.melredor.android.ui.verification

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.verification.VerificationDetail
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/** Read-only audit rail. */
@Composable
internal fun VerificationAuditBlock(detail: VerificationDetail) {
    // Any other detail state renders nothing.
    if (detail !is VerificationDetail.Ready) return
    when {
        // This is checked first, so an unavailable audit shows the warning even if the list still
        // holds entries.
        detail.auditUnavailable -> MelreDorNote(
            body = stringResource(R.string.verification_audit_unavailable),
            tone = MelreDorTone.Orange,
        )

        // A non-empty list reaches the card, where each subtitle joins the nonblank timestamp,
        // actor and IP with " · ". For example, timestamp "t", a blank actor and IP "i" give "t ·
        // i". If all three are missing the result is "", which ifBlank turns into null, so the row
        // has no subtitle.
        detail.audit.isEmpty() -> MelreDorNote(
            body = stringResource(R.string.verification_audit_empty),
        )

        else -> MelreDorRowsCard(
            items = detail.audit.map { entry ->
                MelreDorRowItem(
                    title = entry.action
                        ?: stringResource(R.string.verification_audit_unknown_action),
                    subtitle = listOfNotNull(
                        entry.timestamp?.takeIf { it.isNotBlank() },
                        entry.actor?.takeIf { it.isNotBlank() },
                        entry.ipAddress?.takeIf { it.isNotBlank() },
                    ).joinToString(" · ").ifBlank { null },
                    icon = MelreDorIcon.ACTIVITY,
                    tone = MelreDorTone.Gray,
                )
            },
        )
    }
}
