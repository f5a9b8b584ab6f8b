/*
 * Wraps duress arming as a no-argument function that can be passed wherever a () -> Unit callback
 * is expected; each call launches armDuressPasscode in the given scope.
 */
package com.melredor.android.ui.security

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.duress.DuressArmingStore
import com.melredor.android.feature.duress.DuressRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SubmitDuressPasscode(
    private val scope: CoroutineScope,
    private val passcode: MutableState<String>,
    private val armingStore: DuressArmingStore,
    private val savedMessage: String,
    private val busy: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val notice: MutableState<String?>,
    private val repository: DuressRepository,
    private val confirmation: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // The passcode is read before launching, so the coroutine uses the value present at the
        // moment of the call even if the state changes later.
        val entered = passcode.value
        scope.launch {
            armDuressPasscode(
                armingStore,
                savedMessage,
                busy,
                error,
                notice,
                entered,
                repository,
                passcode,
                confirmation
            )
        }
    }
}
