/*
 * Shows up to two banners: the current status message when one is set, and a fixed warning when
 * passkeys are unsupported. The message and its tone come from shared state, so the banner
 * recomposes whenever another action writes them.
 */
package com.melredor.android.ui.security

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

internal class PasskeyMessageContent(
    private val supported: Boolean,
    private val message: MutableState<String?>,
    private val messageTone: MutableState<MelreDorTone>,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(column: androidx.compose.foundation.layout.ColumnScope) {
        // A null message shows no banner at all.
        message.value?.let {
            MelreDorBanner(
                it,
                tone = messageTone.value,
                icon = if (messageTone.value == MelreDorTone.Green) MelreDorIcon.CHECK else MelreDorIcon.ALERT,
            )
        }
        // This check does not depend on the message, so both banners can appear together.
        if (!supported) {
            MelreDorBanner(
                stringResource(R.string.passkey_unsupported_title),
                body = stringResource(R.string.passkey_unsupported_body),
                tone = MelreDorTone.Orange,
                icon = MelreDorIcon.ALERT,
            )
        }
    }
}
