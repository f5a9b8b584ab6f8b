/*
 * Arms a duress passcode by deriving a credential from the entered text on the Default dispatcher
 * and binding it through the repository, then reports the outcome through the Compose states.
 */
package com.melredor.android.ui.security

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.duress.DuressArmingStore
import com.melredor.android.feature.duress.DuressPasscodeCredential
import com.melredor.android.feature.duress.DuressRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun armDuressPasscode(
    armingStore: DuressArmingStore,
    savedMessage: String,
    busy: MutableState<Boolean>,
    error: MutableState<String?>,
    notice: MutableState<String?>,
    entered: String,
    repository: DuressRepository,
    passcode: MutableState<String>,
    confirmation: MutableState<String>
) {
    busy.value = true
    // Earlier error and notice are cleared first, so only this attempt's outcome is shown.
    error.value = null
    notice.value = null
    val credential = withContext(Dispatchers.Default) { DuressPasscodeCredential.derive(entered) }
    val result = bindDuressVerifier(repository, credential)
    // busy is reset before branching, so it goes false on both success and failure.
    busy.value = false
    when (result) {
        is ApiResult.Success -> {
            // The credential is stored locally only after a successful bind; on failure the
            // passcode fields keep their text.
            armingStore.arm(credential)
            passcode.value = ""
            confirmation.value = ""
            notice.value = savedMessage
        }

        is ApiResult.Failure -> error.value = result.message
    }
}
