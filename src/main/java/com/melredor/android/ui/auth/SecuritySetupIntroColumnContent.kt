/*
 * Renders the security-setup intro: a blue note, then one card of three tappable rows for the
 * recovery phrase, two-step verification and trusted devices. Each row only forwards its tap to
 * the matching callback, so the caller decides where each tap leads.
 */
package com.melredor.android.ui.auth

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

@Composable
internal fun ColumnScope.SecuritySetupIntroColumnContent(
    onRecoveryPhrase: () -> Unit,
    onTotp: () -> Unit,
    onDeviceTrust: () -> Unit,
) {
    MelreDorNote(
        body = stringResource(R.string.security_setup_intro),
        tone = MelreDorTone.Blue,
    )
    // List order is display order. Each row pairs its strings, icon and tone with exactly one
    // callback, so adding a step means a new MelreDorRowItem here plus a new parameter.
    MelreDorRowsCard(
        items = listOf(
            MelreDorRowItem(
                title = stringResource(R.string.security_center_card_recovery_phrase_title),
                subtitle = stringResource(R.string.security_setup_recovery_phrase_subtitle),
                icon = MelreDorIcon.KEY,
                tone = MelreDorTone.Blue,
                onClick = onRecoveryPhrase,
            ),
            MelreDorRowItem(
                title = stringResource(R.string.security_setup_two_step_title),
                subtitle = stringResource(R.string.security_setup_two_step_subtitle),
                icon = MelreDorIcon.SHIELD_CHECK,
                tone = MelreDorTone.Green,
                onClick = onTotp,
            ),
            MelreDorRowItem(
                title = stringResource(R.string.security_setup_trusted_devices_title),
                subtitle = stringResource(R.string.security_setup_trusted_devices_subtitle),
                icon = MelreDorIcon.PHONE,
                tone = MelreDorTone.Teal,
                onClick = onDeviceTrust,
            ),
        ),
    )
}
