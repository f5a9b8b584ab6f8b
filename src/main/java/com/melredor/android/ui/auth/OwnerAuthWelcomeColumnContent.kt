/*
 * Renders the welcome section of the owner sign-in screen: a blue note, a create-account button, a
 * secondary sign-in button and, when registration is closed, an orange alert banner. The single
 * registration flag controls both the create-account button's enabled state and whether the banner
 * appears, so the two always agree.
 */
package com.melredor.android.ui.auth

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * Holds only the registration flag and two callbacks. It is invoked with the enclosing
 * ColumnScope as invoke's parameter.
 */
internal class OwnerAuthWelcomeColumnContent(
    private val registrationEnabled: Boolean,
    private val onCreateAccount: () -> Unit,
    private val onSignIn: () -> Unit,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        MelreDorNote(
            title = stringResource(R.string.owner_auth_welcome_note_title),
            body = stringResource(R.string.owner_auth_welcome_note_body),
            tone = MelreDorTone.Blue,
        )
        // The click lambda checks the flag again, so onCreateAccount runs only while registration
        // is enabled, even if a click gets past the disabled button.
        MelreDorButton(
            label = stringResource(R.string.owner_auth_create_account),
            onClick = { if (registrationEnabled) onCreateAccount() },
            enabled = registrationEnabled,
        )
        MelreDorButton(
            label = stringResource(R.string.owner_auth_sign_in_instead),
            onClick = onSignIn,
            variant = MelreDorButtonVariant.Secondary,
        )
        // This comes after both buttons, so the closed notice appears below the disabled
        // create-account button.
        if (!registrationEnabled) {
            MelreDorBanner(
                title = stringResource(R.string.owner_auth_registration_closed),
                tone = MelreDorTone.Orange,
                icon = MelreDorIcon.ALERT,
            )
        }
    }
}
