/*
 * Click handler that runs verifyPhrase through launchRecoveryIo on the given scope, reading email
 * and phrase from their states when the block runs, not when built.
 */
package com.melredor.android.ui.recoveryphrase

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.recoveryphrase.RecoveryPhraseViewModel
import kotlinx.coroutines.CoroutineScope

private class VerifyPhraseClick(
    private val viewModel: RecoveryPhraseViewModel,
    private val email: MutableState<String>,
    private val enteredPhrase: MutableState<String>,
    private val scope: CoroutineScope,
) : () -> Unit {
    override fun invoke() {
        launchRecoveryIo(scope) { viewModel.verifyPhrase(email.value, enteredPhrase.value) }
    }
}
