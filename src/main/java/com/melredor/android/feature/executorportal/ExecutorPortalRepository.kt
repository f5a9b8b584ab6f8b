package com.melredor.android.feature.executorportal

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.core.session.SessionKind
import com.melredor.android.core.session.SessionStore
import com.melredor.android.core.session.StoredBearerTokens
import com.melredor.android.feature.executor.ExecutorTaskDTO
import com.melredor.android.feature.executor.ExecutorTaskStatus
import com.melredor.android.feature.executor.ExecutorTaskStatusRequest
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

internal class ExecutorPortalRepository(
    private val apiClient: MelreDorApiClient,
    private val sessionStore: SessionStore,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    private val otpAdapter = moshi.adapter(ExecutorOtpRequest::class.java)
    private val verifyAdapter = moshi.adapter(ExecutorVerifyRequest::class.java)
    private val statusAdapter = moshi.adapter(ExecutorTaskStatusRequest::class.java)
    /**
     * Carries the element type that the raw List::class.java cast in tasks() cannot express.
     */
    private val taskListType =
        Types.newParameterizedType(List::class.java, ExecutorTaskDTO::class.java)

    /**
     * Asks the backend to send a one-time code to the executor's email. Returns whatever
     * the server answered without storing anything.
     */
    fun requestOtp(ownerUserId: String, email: String): ApiResult<Unit> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.ExecutorPortal.requestOtp,
            responseType = Unit::class.java,
            bodyJson = otpAdapter.toJson(ExecutorOtpRequest(ownerUserId = ownerUserId, email = email)),
        ),
    )

    /**
     * Swaps the emailed code for a session and, only on success, stores the
     * executor bearer. A failed verification or a failed persist returns non-success and
     * there is no session.
     */
    fun verifyOtp(ownerUserId: String, email: String, otp: String): ApiResult<ExecutorSessionResponse> {
        val result = apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.ExecutorPortal.verifyOtp,
                responseType = ExecutorSessionResponse::class.java,
                bodyJson = verifyAdapter.toJson(
                    ExecutorVerifyRequest(ownerUserId = ownerUserId, email = email, otp = otp),
                ),
            ),
        )
        // Only a success is checked further; a failure from the server is returned unchanged.
        if (result is ApiResult.Success) {
            // Fail closed: a missing token or a failed persist both end not signed in.
            val token = result.value.token
            // A success with a null or blank token becomes a failure, so no session is ever stored
            // from it.
            if (token.isNullOrBlank()) {
                return ApiResult.Failure(VERIFIED_WITHOUT_TOKEN)
            }
            // A save that throws and a save that returns false both count as not persisted.
            val persisted = runCatching {
                sessionStore.save(SessionKind.Executor, StoredBearerTokens(accessToken = token))
            }.getOrDefault(false)
            if (!persisted) {
                return ApiResult.Failure(SESSION_NOT_STORED)
            }
        }
        // Reached only with a server failure or with a success whose token was stored.
        return result
    }

    /** Drops the stored executor session only. */
    fun signOut() {
        sessionStore.clear(SessionKind.Executor)
    }

    /** True when an executor bearer is stored. */
    fun hasSession(): Boolean = sessionStore.read(SessionKind.Executor)?.accessToken != null

    /** The signed-in executor's assigned tasks. */
    @Suppress("UNCHECKED_CAST")
    fun tasks(): ApiResult<List<ExecutorTaskDTO>> = apiClient.execute(
        MelreDorApiRequest(
            MelreDorEndpointCatalog.ExecutorPortal.tasks,
            List::class.java as Class<List<ExecutorTaskDTO>>,
            taskListType,
        ),
    )

    /** Moves one task to [status]. */
    fun updateStatus(taskId: String, status: ExecutorTaskStatus): ApiResult<ExecutorTaskDTO> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.ExecutorPortal.updateTaskStatus(taskId),
                responseType = ExecutorTaskDTO::class.java,
                bodyJson = statusAdapter.toJson(ExecutorTaskStatusRequest(status = status.name)),
            ),
        )

    private companion object {
        const val VERIFIED_WITHOUT_TOKEN =
            "The code was accepted but no session was returned. Ask for a new code and try again."
        const val SESSION_NOT_STORED =
            "This device could not store the executor session securely, so you are not signed in. " +
                "Nothing was saved in the clear."
    }
}
