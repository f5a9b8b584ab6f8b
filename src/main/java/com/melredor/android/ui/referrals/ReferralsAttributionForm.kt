/*
 * Collects a referrer code and submits it through the repository on the caller's coroutine scope.
 * Results go back through caller-owned states. Typed text is normalized into enteredCode. The
 * button stays disabled until that text matches CODE_FORMAT and no request is running. A click
 * sets busy around the call and fills either notice or error.
 */
package com.melredor.android.ui.referrals

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.feature.referrals.ReferralOutcome
import com.melredor.android.feature.referrals.ReferralStatuses
import com.melredor.android.feature.referrals.ReferralsRepository
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.icons.MelreDorIcon

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The referrer code input and its submit action. */
@Composable
internal fun ReferralsAttributionForm(
    enteredCode: MutableState<String>,
    busy: MutableState<Boolean>,
    scope: CoroutineScope,
    attributedMessage: String,
    repository: ReferralsRepository,
    notice: MutableState<String>,
    error: MutableState<String>,
) {
    Column(Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
        // Each keystroke is trimmed and upper-cased before it is stored, so " ab12 " becomes
        // "AB12"; remember keeps one lambda across recompositions.
        MelreDorField(
            label = stringResource(R.string.referrals_attribution_field),
            value = enteredCode.value,
            onValueChange = remember {
                { v: String ->
                    enteredCode.value = v.trim().uppercase()
                }
            },
            helper = stringResource(R.string.referrals_attribution_helper),
            enabled = !busy.value,
            leadingIcon = MelreDorIcon.LINK,
        )
        Spacer(Modifier.height(MelreDorSpace.m))
        // Enabled only when the whole current value matches CODE_FORMAT and busy is false, which
        // also blocks a second tap during a request.
        MelreDorButton(
            label = stringResource(R.string.referrals_attribution_action),
            variant = MelreDorButtonVariant.Secondary,
            enabled = !busy.value && ReferralStatuses.CODE_FORMAT.matches(enteredCode.value),
            onClick = {
                scope.launch {
                    // Setting busy first disables both the field and the button while the call
                    // runs.
                    busy.value = true
                    // Clearing both messages drops the result of any earlier attempt.
                    notice.value = ""
                    error.value = ""
                    // The first CODE_FORMAT match is sent; the empty-string fallback applies only
                    // when no match is found.
                    when (
                        val outcome = repository.registerReferral(
                            ReferralStatuses.CODE_FORMAT.find(enteredCode.value)?.value ?: ""
                        )
                    ) {
                        // Each outcome sets either notice or error, never both.
                        ReferralOutcome.Success -> notice.value = attributedMessage
                        is ReferralOutcome.AttributionRejected -> {
                            error.value = outcome.reason
                        }
                        else -> error.value = outcome.message
                    }
                    busy.value = false
                }
            },
        )
    }
}
