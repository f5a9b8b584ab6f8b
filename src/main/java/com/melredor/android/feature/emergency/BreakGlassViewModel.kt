/*
 * Turns an owner reference and emergency code into break-glass screen states. It checks the input
 * locally, emits Working, then calls breakGlassCall with the trimmed reference as the user id and
 * no email. The result becomes Opened, Waiting or Error. Every state reaches the screen only
 * through onStateChange, and Working is emitted only once the input has passed the checks.
 */
package com.melredor.android.feature.emergency

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.isOffline

/**
 * Drives the break-glass screen: checks the entry, sends it through
 * [breakGlassCall] and reports each step through [onStateChange].
 */
class BreakGlassViewModel(
    private val breakGlassCall: (userId: String?, email: String?, proof: String) -> ApiResult<BreakGlassResponse>,
    private val onStateChange: (BreakGlassState) -> Unit,
) {
    fun submit(
        ownerReference: String,
        code: String,
    ) {

        // Trimming first means a reference of only spaces counts as blank, and surrounding
        // whitespace never reaches the call.
        val reference = ownerReference.trim()
        when {
            reference.isBlank() || code.isBlank() -> {
                onStateChange(
                    BreakGlassState.Error(
                        OWNER_AND_CODE_REQUIRED,
                    ),
                )
                return
            }
            // Any '@' marks the reference as an email; the call always passes null for email, so
            // such a reference stops here and Working is never emitted.
            reference.contains('@') -> {
                onStateChange(
                    BreakGlassState.Error(
                        ACCOUNT_ID_REQUIRED,
                    ),
                )
                return
            }
        }

        onStateChange(BreakGlassState.Working)

        val result =
            breakGlassCall(reference, null, code)
        when (result) {
            is ApiResult.Failure ->
                onStateChange(
                    BreakGlassState.Error(
                        result.message,
                        offline = result.isOffline(),
                    ),
                )
            is ApiResult.Success -> {
                val body = result.value
                if (body.granted) {
                    // The category names are the keys of what EmergencyWrappedKeys.open returns
                    // for the same code, sorted so their order is stable; scope is passed through
                    // from the server unchanged, so the two lists can differ.
                    onStateChange(
                        BreakGlassState.Opened(
                            scope = body.scope,
                            openedCategories =
                                EmergencyWrappedKeys.open(
                                    body.wrappedKeys,
                                    code,
                                ).keys.sorted(),
                            message = body.message,
                            accessExpiresAt = body.accessExpiresAt,
                        ),
                    )
                } else {
                    // A refusal with availableAt becomes Waiting and keeps any message; without
                    // it, the state is Error with the server message, or ACCESS_REFUSED when that
                    // message is null.
                    onStateChange(
                        body.availableAt
                            ?.let { BreakGlassState.Waiting(it, body.message) }
                            ?: BreakGlassState.Error(
                                body.message
                                    ?: ACCESS_REFUSED,
                            ),
                    )
                }
            }
        }
    }

    private companion object {
        /** Shown when the owner reference or the code is blank. */
        const val OWNER_AND_CODE_REQUIRED =
            "Enter the email or account id of the person who named you, and the emergency code they gave you."

        /** Shown when the owner reference contains an '@'. */
        const val ACCOUNT_ID_REQUIRED =
            "Use the account id from the emergency card, not an email address. An email cannot start this."

        /** Fallback for a refusal that arrives without a message. */
        const val ACCESS_REFUSED =
            "That code was not accepted. Nothing has been opened."
    }
}
