/*
 * Handles an accept tap as a callable object. It sets busy, then launches a coroutine on the given
 * scope that picks the token, calls the repository's accept on the IO dispatcher with the current
 * email and phone, and writes the result to shared Compose state. The failed flag and outcome text
 * are set once the call returns, and busy is cleared last.
 */
package com.melredor.android.ui.invitation

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.invitation.NomineeInvitationRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class AcceptInvitationClick(
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val invitationToken: String?,
    private val acceptedMessage: String,
    private val typedToken: MutableState<String>,
    private val repository: NomineeInvitationRepository,
    private val email: MutableState<String>,
    private val phone: MutableState<String>,
    private val failed: MutableState<Boolean>,
    private val outcome: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        busy.value = true

        scope.launch {
            // Use the provided invitation token unless it is blank, otherwise the one typed in.
            val token = invitationToken?.takeIf { it.isNotBlank() } ?: typedToken.value.trim()

            val result =
                withContext(Dispatchers.IO) {
                    // Email and phone are read when the coroutine reaches this call, not at the
                    // moment of the tap.
                    repository.accept(token, email.value, phone.value)
                }

            failed.value = result is ApiResult.Failure
            // A failure shows its message where one is present. Any other result shows
            // acceptedMessage.
            outcome.value = (result as? ApiResult.Failure)?.message ?: acceptedMessage
            busy.value = false
        }
    }
}
