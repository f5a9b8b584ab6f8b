/*
 * Draws the referral block inside a column: a hero card with the issued code or a placeholder,
 * then either an issue button or share and copy buttons, an optional green notice banner and a
 * blue note. The states it holds are passed on to the click classes, which write back into them.
 * Because busy, signups and notice are read during composition, the block recomposes when they
 * change.
 */
package com.melredor.android.ui.referrals

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.referrals.ReferralsRepository
import com.melredor.android.feature.referrals.ReferredSignup
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorHeroCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope

class ReferralsBlockContent(
    private val issued: String?,
    private val signups: MutableState<List<ReferredSignup>>,
    private val busy: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val repository: ReferralsRepository,
    private val code: MutableState<String?>,
    private val loading: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val context: Context,
    private val clipboard: ClipboardManager,
    private val copiedMessage: String,
    private val notice: MutableState<String?>,
) {
    /**
     * As an extension on ColumnScope, it must be called inside a Column, which stacks these
     * children vertically.
     */
    @Composable
    fun ColumnScope.invoke() {
        // With no code the subtitle is the placeholder text; otherwise the signup count is
        // formatted in, so three signups give the string with 3.
        MelreDorHeroCard(
            label = stringResource(R.string.referrals_hero_label),
            value = issued ?: stringResource(R.string.referrals_hero_none),
            subtitle = if (issued == null) stringResource(R.string.referrals_hero_none_sub)
                  else stringResource(R.string.referrals_hero_sub, signups.value.size),
        )

        if (issued == null) {
            // Once IssueCodeAction sets busy, this button is disabled and shows loading until the
            // request returns.
            MelreDorButton(
                label = stringResource(R.string.referrals_issue_action),
                onClick = IssueCodeClick(scope, busy, repository, code, loading, signups, error),
                enabled = !busy.value,
                loading = busy.value,
            )
        } else {
            MelreDorButton(label = "Share invite link", onClick = ShareInviteClick(context, issued))
            MelreDorButton(
                label = stringResource(R.string.referrals_copy_action),
                onClick = CopyInviteClick(clipboard, issued, copiedMessage, notice),
                variant = MelreDorButtonVariant.Secondary,
            )
        }

        // The banner shows only while notice is non-null; CopyInviteClick sets it, and nothing in
        // this block clears it.
        notice.value?.let {
            MelreDorBanner(tone = MelreDorTone.Green, icon = MelreDorIcon.CHECK, title = it)
        }

        // This note shows in every state, after the buttons and any banner.
        MelreDorNote(
            tone = MelreDorTone.Blue,
            title = stringResource(R.string.referrals_no_reward_title),
            body = stringResource(R.string.referrals_no_reward_body),
        )
    }
}
