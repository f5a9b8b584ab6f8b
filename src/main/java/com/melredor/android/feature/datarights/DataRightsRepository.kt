/*
 * Wraps the owner's data-rights endpoints: export request, status and download, legal hold, and
 * deletion request, status and cancel. Each public method first resolves the owner subject through
 * ownerId, which reads the owner session on every call. If there is no owner session, the method
 * returns an Authentication failure and never reaches the API client. Otherwise it sends the
 * subject as the userId path parameter, plus exportId where relevant. Most calls decode the
 * response into a typed model.
 */
package com.melredor.android.feature.datarights

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.core.session.OwnerToken
import com.melredor.android.core.session.SessionKind
import com.melredor.android.core.session.SessionStore
import com.melredor.android.core.session.StoredBearerTokens
import org.json.JSONObject

/**
 * Owner data-rights data layer over [MelreDorEndpointCatalog.DataRights].
 * The owner-derived `userId` is read from the owner session only; without an owner session every call
 * is refused as `Authentication`.
 */
class DataRightsRepository(
  private val apiClient: MelreDorApiClient,
  private val sessionStore: SessionStore,
) {
  /**
   * The format goes into the JSON body, so the default requestExport() posts {"format":"JSON"}.
   */
  fun requestExport(format: String = "JSON"): ApiResult<DataExportRequest> {
    // The session check comes before any request is built, so a missing owner session costs no
    // network call.
    val userId = ownerId() ?: return ownerSessionRequired()
    return apiClient.execute(
      MelreDorApiRequest(
        endpoint = MelreDorEndpointCatalog.DataRights.requestExport,
        responseType = DataExportRequest::class.java,
        pathParameters = mapOf("userId" to userId),
        bodyJson = JSONObject(mapOf("format" to format)).toString(),
      ),
    )
  }

  /**
   * exportId goes into the path exactly as given; no trimming or blank check happens here.
   */
  fun exportStatus(exportId: String): ApiResult<DataExportRequest> {
    val userId = ownerId() ?: return ownerSessionRequired()
    return apiClient.execute(
      MelreDorApiRequest(
        endpoint = MelreDorEndpointCatalog.DataRights.exportStatus,
        responseType = DataExportRequest::class.java,
        pathParameters = mapOf("userId" to userId, "exportId" to exportId),
      ),
    )
  }

  fun downloadExport(exportId: String): ApiResult<String> {
    val userId = ownerId() ?: return ApiResult.Failure(
      "MelreDor owner session is required",
      category = ErrorCategory.Authentication,
    )
    // executeRaw hands back the response body as a String instead of decoding it into a model.
    return apiClient.executeRaw(
      MelreDorEndpointCatalog.DataRights.downloadExport,
      pathParameters = mapOf("userId" to userId, "exportId" to exportId),
    )
  }

  fun legalHold(): ApiResult<OwnerLegalHold> {
    // This builds the same Authentication failure inline, typed for OwnerLegalHold.
    val userId = ownerId() ?: return ApiResult.Failure(
      "MelreDor owner session is required",
      category = ErrorCategory.Authentication,
    )
    return apiClient.execute(
      MelreDorApiRequest(
        endpoint = MelreDorEndpointCatalog.DataRights.legalHold,
        responseType = OwnerLegalHold::class.java,
        pathParameters = mapOf("userId" to userId),
      ),
    )
  }

  /**
   * A null reason sends an empty object, so requestDeletion() posts {} and
   * requestDeletion("moving") posts {"reason":"moving"}.
   */
  fun requestDeletion(reason: String? = null): ApiResult<DeletionRequest> {
    val userId = ownerId() ?: return ownerDeletionSessionRequired()
    return apiClient.execute(
      MelreDorApiRequest(
        endpoint = MelreDorEndpointCatalog.DataRights.requestDeletion,
        responseType = DeletionRequest::class.java,
        pathParameters = mapOf("userId" to userId),
        bodyJson = JSONObject(reason?.let { mapOf("reason" to it) } ?: emptyMap<String, String>()).toString(),
      ),
    )
  }

  /**
   * This is a read with no body; only the owner's userId selects the deletion record.
   */
  fun deletionStatus(): ApiResult<DeletionRequest> {
    val userId = ownerId() ?: return ownerDeletionSessionRequired()
    return apiClient.execute(
      MelreDorApiRequest(
        endpoint = MelreDorEndpointCatalog.DataRights.deletionStatus,
        responseType = DeletionRequest::class.java,
        pathParameters = mapOf("userId" to userId),
      ),
    )
  }

  /**
   * The cancel body follows the same reason rule as requestDeletion.
   */
  fun cancelDeletion(reason: String? = null): ApiResult<DeletionRequest> {
    val userId = ownerId() ?: return ownerDeletionSessionRequired()
    return apiClient.execute(
      MelreDorApiRequest(
        endpoint = MelreDorEndpointCatalog.DataRights.cancelDeletion,
        responseType = DeletionRequest::class.java,
        pathParameters = mapOf("userId" to userId),
        bodyJson = JSONObject(reason?.let { mapOf("reason" to it) } ?: emptyMap<String, String>()).toString(),
      ),
    )
  }

  /** The owner subject of the active owner session; null when no owner session exists. */
  private fun ownerId(): String? {
    // A missing owner session makes every caller fall back to its Authentication failure.
    val tokens: StoredBearerTokens =
      sessionStore.read(SessionKind.Owner) ?: return null
    // A stored session without an access token is treated the same as no session.
    return OwnerToken.subject(tokens.accessToken ?: return null)
  }

  /**
   * This failure is typed as ApiResult<DataExportRequest>, so only the export request and status
   * calls can return it directly.
   */
  private fun ownerSessionRequired(): ApiResult<DataExportRequest> = ApiResult.Failure(
    "MelreDor owner session is required",
    category = ErrorCategory.Authentication,
  )

  /**
   * This carries the same message as the export variant but is typed for DeletionRequest results.
   */
  private fun ownerDeletionSessionRequired(): ApiResult<DeletionRequest> = ApiResult.Failure(
    "MelreDor owner session is required",
    category = ErrorCategory.Authentication,
  )
}
