/*
 * Composable callable that renders a sign-in history summary into a column: a hero card with the
 * event count and a status badge, a red banner offering the devices action when failedCount is
 * positive, and a lockdown section. The lockdown section appears only when a repository is
 * supplied, showing a done status once lockedDown is true and otherwise the card from
 * LockdownCardContent. Its MutableState fields are handed to the card as the same objects, so both
 * share one lockdown state, and reading lockedDown here swaps the card for the done status on
 * recomposition after a write.
 */
package com.melredor.android.ui.security

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.audit.AuditLogResponse
import com.melredor.android.feature.security.AccountLockdownRepository
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorHeroCard
import com.melredor.android.ui.design.MelreDorStatusBlock
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope

internal class HistoryBlockContent(
    private val events: List<AuditLogResponse>,
    private val failedCount: Int,
    private val onOpenDevices: () -> Unit,
    private val lockdownRepository: AccountLockdownRepository?,
    private val lockedDown: MutableState<Boolean>,
    private val lockdownFailure: MutableState<String?>,
    private val confirmingLockdown: MutableState<Boolean>,
    private val lockingDown: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val lockdownError: String,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope): Unit {
        // The hero value counts all events, not only failures; with 12 events and 3 failures it
        // shows 12 beside the red badge.
        MelreDorHeroCard(
            label = stringResource(R.string.sign_in_history_hero_label),
            value = events.size.toString(),
            subtitle = stringResource(R.string.sign_in_history_hero_sub),
            badge = if (failedCount > 0) {
                stringResource(R.string.sign_in_history_badge_blocked, failedCount) to MelreDorTone.Red
            } else {
                stringResource(R.string.sign_in_history_badge_clean) to MelreDorTone.Green
            },
        )

        // Uses the same test as the badge, so the red banner shows exactly when the badge is red.
        if (failedCount > 0) {
            MelreDorBanner(
                title = stringResource(R.string.sign_in_history_failed_banner_title, failedCount),
                body = stringResource(R.string.sign_in_history_failed_banner_body),
                tone = MelreDorTone.Red,
                icon = MelreDorIcon.ALERT,
                actionLabel = stringResource(R.string.sign_in_history_review_devices),
                onAction = onOpenDevices,
            )
        }

        // A null repository hides the whole lockdown section.
        lockdownRepository?.let { repository ->
            if (lockedDown.value) {
                MelreDorStatusBlock(
                    title = stringResource(R.string.lockdown_done_title),
                    body = stringResource(R.string.lockdown_done_message),
                    icon = MelreDorIcon.LOCK,
                    tone = MelreDorTone.Green,
                )
            } else {
                MelreDorBlockCard(
                    content = { LockdownCardContent(
                        lockdownFailure = lockdownFailure,
                        confirmingLockdown = confirmingLockdown,
                        lockingDown = lockingDown,
                        scope = scope,
                        lockdownError = lockdownError,
                        lockdownRepository = repository,
                        lockedDown = lockedDown,
                    )() },
                )
            }
        }
    }
}
