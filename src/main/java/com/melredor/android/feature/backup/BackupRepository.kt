/*
 * Wraps the API client's backup endpoints for a given user id: list, create, restore and delete
 * each build one request and pass it to apiClient.execute. The current-owner variants read the
 * owner session from the session store, take the subject of its access token as the user id, and
 * delegate to the user-id methods. Without an owner session they return an authentication failure
 * instead of calling the network.
 */
package com.melredor.android.feature.backup

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.core.session.OwnerToken
import com.melredor.android.core.session.SessionKind
import com.melredor.android.core.session.SessionStore
import com.melredor.android.feature.auth.OperationResponse
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class BackupRepository(
    private val apiClient: MelreDorApiClient,
    private val sessionStore: SessionStore,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * Parameterized List<VaultBackupResponse> type, passed alongside the raw List class because
     * the class object alone loses the element type.
     */
    private val listType = Types.newParameterizedType(List::class.java, VaultBackupResponse::class.java)
    /**
     * Serializes the create request into the JSON body, built once per repository from the
     * supplied Moshi instance.
     */
    private val requestAdapter = moshi.adapter(VaultBackupRequest::class.java)

    /**
     * The unchecked cast only gives the raw List class the generic signature the request expects,
     * while listType carries the element type.
     */
    fun listBackups(userId: String): ApiResult<List<VaultBackupResponse>> =
        apiClient.execute(
            MelreDorApiRequest(
                MelreDorEndpointCatalog.Backups.list(userId),
                @Suppress("UNCHECKED_CAST") (List::class.java as Class<List<VaultBackupResponse>>),
                listType,
            ),
        )

    fun createBackup(userId: String, request: VaultBackupRequest): ApiResult<VaultBackupResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Backups.create(userId),
                responseType = VaultBackupResponse::class.java,
                bodyJson = requestAdapter.toJson(request),
            ),
        )

    fun restoreBackup(userId: String, backupId: String): ApiResult<VaultBackupContentResponse> =
        apiClient.execute(
            MelreDorApiRequest(MelreDorEndpointCatalog.Backups.restore(userId, backupId), VaultBackupContentResponse::class.java),
        )

    fun deleteBackup(userId: String, backupId: String): ApiResult<OperationResponse> =
        apiClient.execute(
            MelreDorApiRequest(MelreDorEndpointCatalog.Backups.delete(userId, backupId), OperationResponse::class.java),
        )

    /**
     * Each current-owner method resolves the owner id anew on every call, so a session change
     * between calls takes effect at once.
     */
    fun listCurrentOwnerBackups(): ApiResult<List<VaultBackupResponse>> =
        withOwnerId { listBackups(it) }

    fun createCurrentOwnerBackup(request: VaultBackupRequest): ApiResult<VaultBackupResponse> =
        withOwnerId { createBackup(it, request) }

    fun restoreCurrentOwnerBackup(backupId: String): ApiResult<VaultBackupContentResponse> =
        withOwnerId { restoreBackup(it, backupId) }

    fun deleteCurrentOwnerBackup(backupId: String): ApiResult<OperationResponse> =
        withOwnerId { deleteBackup(it, backupId) }

    /**
     * Null when there is no owner session or access token; otherwise the token's subject serves as
     * the owner's user id.
     */
    private fun ownerId(): String? =
        sessionStore.read(SessionKind.Owner)?.accessToken?.let(OwnerToken::subject)

    /** Runs [action] with the owner's id, or fails with an authentication error when there is no owner session. */
    private fun <T> withOwnerId(action: (String) -> ApiResult<T>?): ApiResult<T> =
        ownerId()?.let { action(it) } ?: ApiResult.Failure(
            message = "MelreDor owner session is required",
            category = ErrorCategory.Authentication,
        )
}
