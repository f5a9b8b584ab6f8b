/*
 * Builds the account recovery screen and keeps its state in remembered Compose holders that
 * survive recomposition. The view model gets lambdas for generating, enrolling, verifying and
 * resetting, plus a sink that writes each new state into the holder, so state changes trigger
 * recomposition. The block content receives the holders, the view model and a coroutine scope.
 * launchRecoveryIo runs suspending work on the IO dispatcher inside that scope.
 */
package com.melredor.android.ui.recoveryphrase

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.recoveryphrase.RecoveryPhrase
import com.melredor.android.feature.recoveryphrase.RecoveryPhraseRepository
import com.melredor.android.feature.recoveryphrase.RecoveryPhraseState
import com.melredor.android.feature.recoveryphrase.RecoveryPhraseViewModel
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorScreenScaffold
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun RecoveryPhraseScreen(repository: RecoveryPhraseRepository, startInRecoverMode: Boolean = false) {
    val state = remember { mutableStateOf<RecoveryPhraseState>(RecoveryPhraseState.Idle) }
    val email = remember { mutableStateOf("") }
    val viewModel = remember {
        RecoveryPhraseViewModel(
            { RecoveryPhrase.generate() },
            { phrase -> repository.enroll(phrase) },
            { email, phrase -> repository.verify(email, phrase) },
            { phrase, newPassword, token -> repository.resetMasterPassword(phrase, newPassword, token, email.value) },
            { state.value = it },
        )
    }
    val scope = rememberCoroutineScope()
    val working = state.value is RecoveryPhraseState.Working

    // The initial value is read only on first composition. With no key passed to remember, a later
    // change to startInRecoverMode is ignored.
    val recoverMode = remember { mutableStateOf(startInRecoverMode) }
    val enteredPhrase = remember { mutableStateOf("") }
    val newPassword = remember { mutableStateOf("") }

    MelreDorScreenScaffold(
        title = stringResource(R.string.section_recovery_phrase),
        subtitle = "Account recovery",
    ) {
        MelreDorBlockColumn {
            RecoveryPhraseBlockContent(
                recoverMode,
                working,
                viewModel,
                state,
                scope,
                email,
                enteredPhrase,
                newPassword,
            )
        }
    }
}

// Runs the given suspending work on the IO dispatcher within the screen's scope.
internal fun launchRecoveryIo(scope: CoroutineScope, block: suspend () -> Unit): Job =
    scope.launch {
        // The Job belongs to the composition-bound scope, so leaving the screen cancels the IO
        // work.
        withContext(Dispatchers.IO) { block() }
    }
