/*
 * Renders the referred signups inside a column. An empty list shows an empty-state note; otherwise
 * a card holds one non-interactive row per signup. In both cases a privacy note follows. Because
 * signups.value is read inside the composable lambda, the column recomposes when that state
 * changes.
 */
package com.melredor.android.ui.referrals

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.melredor.android.R
import com.melredor.android.feature.referrals.ReferredSignup
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

internal class SignupsColumnContent(
    private val signups: MutableState<List<ReferredSignup>>,
) {
    private val content: @Composable ColumnScope.() -> Unit = {
        if (signups.value.isEmpty()) {
            MelreDorNote(
                title = androidx.compose.ui.res.stringResource(R.string.referrals_signups_empty_title),
                body = androidx.compose.ui.res.stringResource(R.string.referrals_signups_empty_body),
                tone = MelreDorTone.Gray,
            )
        } else {
            // Each row's label and tone are both derived from the signup's status. A null
            // attributedAt falls back to the no-date string, and enabled = false keeps the rows
            // from acting as buttons.
            MelreDorRowsCard(
                items = signups.value.map { signup ->
                    MelreDorRowItem(
                        title = androidx.compose.ui.res.stringResource(statusLabel(signup.status)),
                        trailingValue = signup.attributedAt
                            ?: androidx.compose.ui.res.stringResource(R.string.referrals_signup_no_date),
                        icon = MelreDorIcon.USER,
                        tone = statusTone(signup.status),
                        enabled = false,
                    )
                },
            )
        }

        MelreDorNote(
            title = androidx.compose.ui.res.stringResource(R.string.referrals_privacy_title),
            body = androidx.compose.ui.res.stringResource(R.string.referrals_privacy_body),
            tone = MelreDorTone.Gray,
        )
    }

    /**
     * Takes the caller's ColumnScope explicitly so the scoped lambda can be run from an ordinary
     * composable call.
     */
    @Composable
    fun invoke(columnScope: ColumnScope) {
        content.invoke(columnScope)
    }
}
