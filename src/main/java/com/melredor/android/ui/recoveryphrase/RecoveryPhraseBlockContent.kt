/*
 * Lays out the recovery phrase screen from holders the caller owns. recoverMode chooses which of
 * two RecoveryPhraseContent overloads fills the card, and state chooses the outcome message below
 * it. Only the recover overload receives email, enteredPhrase and newPassword, while both get
 * working, viewModel, state and scope. This body starts no work itself; the view model and scope
 * are passed down to the forms.
 */
package com.melredor.android.ui.recoveryphrase

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.melredor.android.feature.recoveryphrase.RecoveryPhraseState
import com.melredor.android.feature.recoveryphrase.RecoveryPhraseViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorSegmentedControl
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope

/**
 * Body of the recovery phrase screen: a set-up / recover switch, the form of the chosen mode, and
 * the outcome of the last request. Index 1 of the switch is recover mode.
 */
@Composable
internal fun ColumnScope.RecoveryPhraseBlockContent(
    recoverMode: MutableState<Boolean>,
    working: Boolean,
    viewModel: RecoveryPhraseViewModel,
    state: MutableState<RecoveryPhraseState>,
    scope: CoroutineScope,
    email: MutableState<String>,
    enteredPhrase: MutableState<String>,
    newPassword: MutableState<String>,
) {
    // The selector is remembered per recoverMode holder, so recompositions reuse the same instance
    // until the holder changes.
    MelreDorSegmentedControl(
        options = listOf("Set up", "Recover"),
        selectedIndex = if (recoverMode.value) 1 else 0,
        onSelect = remember(recoverMode) { RecoverModeSelector(recoverMode) },
    )
    MelreDorBlockCard {
        // Reading recoverMode.value here makes the card recompose whenever the switch flips.
        if (recoverMode.value) {
            RecoveryPhraseContent(working, email, enteredPhrase, viewModel, scope, state, newPassword)
        } else {
            RecoveryPhraseContent(working, viewModel, state, scope)
        }
    }
    // Only Error, Enrolled and ResetComplete draw anything. Every other state leaves this area
    // empty.
    when (val current = state.value) {
        is RecoveryPhraseState.Error ->
            MelreDorBanner(title = current.message, tone = MelreDorTone.Red, icon = MelreDorIcon.ALERT)
        RecoveryPhraseState.Enrolled ->
            MelreDorNote("Your recovery phrase is set up. Keep the kit somewhere safe.", tone = MelreDorTone.Green)
        RecoveryPhraseState.ResetComplete ->
            MelreDorNote("Your password has been changed. Sign in with the new password.", tone = MelreDorTone.Green)
        else -> {}
    }
}
