/*
 * Runs the grant screen: every change is stored in state and passed to onStateChange. load fetches
 * the list. grant, approve and revoke act only while content is shown, and a successful call
 * reloads the whole list. Validation and call failures keep the rows and show only an
 * actionMessage.
 */
package com.melredor.android.feature.vault

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.isOffline

class AccessGrantViewModel(
    private val listCall: () -> ApiResult<List<AccessGrantRow>>,
    private val grantCall: (recipientId: String, accessType: String, condition: String, releaseAt: String?) -> ApiResult<*>,
    private val approveCall: (recipientId: String) -> ApiResult<*>,
    private val revokeCall: (recipientId: String) -> ApiResult<*>,
    private var onStateChangeInitial: (AccessGrantState) -> Unit = {},
) {
    companion object {
        const val RECIPIENT_REQUIRED = "Choose who this is for."
        const val RELEASE_AT_REQUIRED =
            "A time-locked grant needs the date it opens, otherwise nothing enforces the lock."
    }

    var state: AccessGrantState = AccessGrantState.Loading
        private set

    var onStateChange: (AccessGrantState) -> Unit = onStateChangeInitial

    // Emitting Loading first makes actions no-ops until the list returns, and a failure discards
    // any earlier rows.
    fun load() {
        emit(AccessGrantState.Loading)
        when (val res = listCall()) {
            is ApiResult.Success -> emit(AccessGrantContent(rows = res.value))
            is ApiResult.Failure -> emit(AccessGrantState.Error(res.message, res.isOffline()))
        }
    }

    fun grant(recipientId: String, accessType: String, condition: String, releaseAt: String?) {
        val content = current() ?: return
        // This is checked before validation, so a rejected input cannot clear the working flag of
        // a pending action.
        if (content.working) return

        if (recipientId.isBlank()) {
            emit(content.copy(working = false, actionMessage = RECIPIENT_REQUIRED))
            return
        }
        // Example: TIME_LOCK with a releaseAt of "  " stops here, while any other condition
        // accepts a null or blank date.
        if (AccessGrant.requiresReleaseAt(condition) && releaseAt.isNullOrBlank()) {
            emit(content.copy(working = false, actionMessage = RELEASE_AT_REQUIRED))
            return
        }

        // A blank releaseAt is sent as null.
        run(content) { grantCall(recipientId, accessType, condition, releaseAt?.ifBlank { null }) }
    }

    fun approve(recipientId: String) {
        val content = current() ?: return
        run(content) { approveCall(recipientId) }
    }

    fun revoke(recipientId: String) {
        val content = current() ?: return
        run(content) { revokeCall(recipientId) }
    }

    // Sets working and clears the old message before the call. On success, load replaces this
    // content, which resets working. On failure, the rows come back with the error text.
    private fun run(content: AccessGrantContent, call: () -> ApiResult<*>) {
        if (content.working) return
        emit(content.copy(working = true, actionMessage = null))
        when (val res = call()) {
            is ApiResult.Success -> load()
            is ApiResult.Failure -> emit(content.copy(working = false, actionMessage = res.message))
        }
    }

    // This is null while Loading or Error, so every action is ignored then.
    private fun current(): AccessGrantContent? = state as? AccessGrantContent

    private fun emit(next: AccessGrantState) {
        state = next
        onStateChange(next)
    }
}
