/*
 * Lays out the password-reset request screen inside a column: an intro note, a card holding the
 * email form, a button to switch to the recovery phrase, a button back to sign-in, and a success
 * banner. The caller owns every state holder and passes them through to the form, which writes
 * email, error, busy and status. This function only reads status, to decide whether the banner
 * shows.
 */
package com.melredor.android.ui.auth

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.auth.OwnerAuthCoordinator
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun ColumnScope.PasswordResetRequestColumnContent(
    onRecoveryPhrase: () -> Unit,
    onBackToLogin: () -> Unit,
    emailState: MutableState<String>,
    errorState: MutableState<String?>,
    busyState: MutableState<Boolean>,
    invalidEmailMessage: String,
    scope: CoroutineScope,
    statusState: MutableState<String?>,
    resetSentMessage: String,
    coordinator: OwnerAuthCoordinator,
) {
    MelreDorNote(
        body = stringResource(R.string.password_reset_intro),
        tone = MelreDorTone.Blue,
    )
    MelreDorBlockCard {
        // The form object is built from the same state holders and called at once with (), so its
        // output is emitted inside the card.
        PasswordResetRequestFormContent(
            email = emailState,
            error = errorState,
            busy = busyState,
            invalidEmailMessage = invalidEmailMessage,
            scope = scope,
            status = statusState,
            resetSentMessage = resetSentMessage,
            coordinator = coordinator,
        )()
    }
    MelreDorButton(
        label = stringResource(R.string.password_reset_use_phrase),
        onClick = onRecoveryPhrase,
        variant = MelreDorButtonVariant.Secondary,
    )
    MelreDorButton(
        label = stringResource(R.string.password_reset_sign_in),
        onClick = onBackToLogin,
        variant = MelreDorButtonVariant.Ghost,
    )
    // The banner shows only while status holds a message. Because status is a MutableState,
    // setting it to a message or back to null recomposes this part.
    statusState.value?.let { status ->
        MelreDorBanner(
            title = status,
            tone = MelreDorTone.Green,
            icon = MelreDorIcon.MAIL,
        )
    }
}
