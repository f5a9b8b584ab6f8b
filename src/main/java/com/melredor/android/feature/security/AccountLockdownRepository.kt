/*
 * Sends an owner self-lockdown request built from the session store's owner subject and a fixed
 * reason. Without an owner subject no request is made and an authentication failure comes back.
 */
package com.melredor.android.feature.security

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.core.session.SessionStore
import com.melredor.android.core.session.ownerSubject
import org.json.JSONObject

/**
 * Lets the signed-in owner freeze their own account.
 *
 * [AccountLockdownRepository.lockDown] posts to the block-user endpoint with
 * the session's own subject. It does not tear down the local session.
 */
class AccountLockdownRepository(
    private val apiClient: MelreDorApiClient,
    private val sessionStore: SessionStore,
) {
    fun lockDown(): ApiResult<AccountLockdownResult> {
        // Returning early keeps a null userId out of the request body.
        val subject = sessionStore.ownerSubject()
            ?: return ApiResult.Failure(
                message = "MelreDor owner session is required",
                category = ErrorCategory.Authentication,
            )
        // The body is a JSON object with the subject as userId and SELF_REQUESTED_REASON as
        // reason; the reply is parsed as AccountLockdownResult.
        return apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Fraud.blockUser,
                responseType = AccountLockdownResult::class.java,
                bodyJson = JSONObject(mapOf("userId" to subject, "reason" to SELF_REQUESTED_REASON)).toString(),
            )
        )
    }

    companion object {
        /**
         * Reason sent in every lockdown request.
         */
        const val SELF_REQUESTED_REASON = "OWNER_SELF_LOCKDOWN"
    }
}
