/*
 * Lays out the referral attribution section: a card holding the code form, then a gray explainer
 * note. Every state holder and the repository go straight to the form, so the caller owns all the
 * state.
 */
package com.melredor.android.ui.referrals

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.feature.referrals.ReferralsRepository
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone

import kotlinx.coroutines.CoroutineScope

/** The attribution input card and its explainer note. */
@Composable
internal fun ColumnScope.ReferralsAttributionBlock(
    enteredCode: MutableState<String>,
    busy: MutableState<Boolean>,
    scope: CoroutineScope,
    attributedMessage: String,
    repository: ReferralsRepository,
    notice: MutableState<String>,
    error: MutableState<String>,
) {
    MelreDorBlockCard {
        // The form reads and writes enteredCode, busy, notice and error, so the caller sees every
        // change it makes to them.
        ReferralsAttributionForm(
            enteredCode, busy, scope, attributedMessage, repository, notice, error,
        )
    }
    MelreDorNote(
        body = stringResource(R.string.referrals_attribution_note_body),
        title = stringResource(R.string.referrals_attribution_note_title),
        tone = MelreDorTone.Gray,
    )
}
