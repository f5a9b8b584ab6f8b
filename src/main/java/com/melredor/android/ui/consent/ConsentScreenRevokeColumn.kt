/*
 * Shows a danger button that starts the revoke-all flow for the given revocable consents, plus a
 * warning banner listing failures left by an earlier attempt. The button only writes shared state:
 * it clears the reason and failures and sets revokingAll; no revocation happens here.
 */
package com.melredor.android.ui.consent

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.consent.ConsentResponse
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

@Composable
internal fun ColumnScope.ConsentScreenRevokeColumn(
    revocable: List<ConsentResponse>,
    loading: MutableState<Boolean>,
    revokeReason: MutableState<String>,
    revokeAllFailures: MutableState<List<String>>,
    revokingAll: MutableState<Boolean>,
) {
    // The label includes the number of revocable consents, and the button is disabled while
    // loading is true. The click lambda is remembered once and captures the state holders
    // themselves, so later clicks still write the current holders.
    MelreDorButton(
        stringResource(R.string.consent_revoke_all_action, revocable.size),
        remember { { revokeReason.value = ""; revokeAllFailures.value = emptyList(); revokingAll.value = true } },
        variant = MelreDorButtonVariant.Danger,
        enabled = !loading.value,
    )
    // Each failure string becomes one line of the banner body, and the title shows how many
    // failed.
    if (revokeAllFailures.value.isNotEmpty()) {
        MelreDorBanner(
            stringResource(R.string.consent_revoke_all_partial, revokeAllFailures.value.size),
            tone = MelreDorTone.Orange, icon = MelreDorIcon.ALERT,
            body = revokeAllFailures.value.joinToString("\n"),
        )
    }
}
