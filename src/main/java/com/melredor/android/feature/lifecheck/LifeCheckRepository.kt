/*
 * Wraps the alive-check, vacation, signal-preference, activity, life-status and welfare endpoints
 * as blocking calls that each return an ApiResult. Each method picks an endpoint from
 * MelreDorEndpointCatalog, names the expected response class, optionally serializes a body with a
 * Moshi adapter, and hands the resulting MelreDorApiRequest to apiClient.execute. Owner-scoped
 * methods first read the owner session from SessionStore and take the token subject as the owner
 * id. When that id is missing they return an Authentication failure and make no request. The JSON
 * adapters are built once at construction and reused, so calls need no set-up order.
 */
package com.melredor.android.feature.lifecheck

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

/**
 * The default Moshi adds KotlinJsonAdapterFactory so that Kotlin data classes serialize by
 * reflection; a Moshi passed in replaces it and must be able to build adapters for every DTO used
 * here.
 */
class LifeCheckRepository(
  private val apiClient: MelreDorApiClient,
  private val sessionStore: SessionStore,
  moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
  /**
   * These adapters are created once per repository and shared by every call. None of them enables
   * serializeNulls, so null properties are left out of request bodies.
   */
  private val settingsAdapter = moshi.adapter(LifeCheckSettingsDTO::class.java)
  private val confirmAdapter = moshi.adapter(ConfirmAliveRequest::class.java)
  private val vacationAdapter = moshi.adapter(VacationRequest::class.java)
  private val activityAdapter = moshi.adapter(ReportActivityRequest::class.java)
  private val lifeStatusAdapter = moshi.adapter(LifeStatusRequest::class.java)
  private val signalPrefsAdapter = moshi.adapter(SignalPreferencesDTO::class.java)
  private val welfareContactAdapter = moshi.adapter(WelfareContactRequest::class.java)
  /**
   * List::class.java alone erases the element type, so these parameterized types carry it and are
   * passed as the third request argument in the list methods.
   */
  private val welfareContactListType = Types.newParameterizedType(List::class.java, WelfareContactDTO::class.java)
  private val welfareCheckListType = Types.newParameterizedType(List::class.java, WelfareCheckDTO::class.java)

  fun getSettings(): ApiResult<LifeCheckSettingsDTO> =
    apiClient.execute(MelreDorApiRequest(MelreDorEndpointCatalog.AliveCheck.settings, LifeCheckSettingsDTO::class.java))

  fun updateSettings(settings: LifeCheckSettingsDTO): ApiResult<LifeCheckSettingsDTO> =
    apiClient.execute(
      MelreDorApiRequest(
        MelreDorEndpointCatalog.AliveCheck.updateSettings,
        LifeCheckSettingsDTO::class.java,
        bodyJson = settingsAdapter.toJson(settings),
      ),
    )

  /**
   * The owner id goes in the JSON body rather than the endpoint.
   */
  fun confirmAlive(): ApiResult<OperationResponse> {
    val ownerId = ownerId() ?: return ownerSessionRequired()
    return apiClient.execute(
      MelreDorApiRequest(
        MelreDorEndpointCatalog.AliveCheck.confirm,
        OperationResponse::class.java,
        bodyJson = confirmAdapter.toJson(ConfirmAliveRequest(ownerId)),
      ),
    )
  }

  /**
   * This reuses ConfirmAliveRequest and confirmAdapter, so its body has the same shape as
   * confirmAlive; only the endpoint differs.
   */
  fun confirmSafe(): ApiResult<OperationResponse> {
    val ownerId = ownerId() ?: return ownerSessionRequired()
    return apiClient.execute(
      MelreDorApiRequest(
        MelreDorEndpointCatalog.AliveCheck.confirmSafe,
        OperationResponse::class.java,
        bodyJson = confirmAdapter.toJson(ConfirmAliveRequest(ownerId)),
      ),
    )
  }

  /**
   * No owner check and no body. The declared result is nullable while the class passed is
   * non-null, which leaves room for an empty success.
   */
  fun pendingCheck(): ApiResult<AliveCheckEventDTO?> =
    apiClient.execute(
      MelreDorApiRequest(MelreDorEndpointCatalog.AliveCheck.pendingCheck, AliveCheckEventDTO::class.java),
    )

  /**
   * notificationId is handed to the catalog to build the endpoint, and no body is sent.
   */
  fun acknowledgeCheck(notificationId: Long): ApiResult<AliveCheckEventDTO?> =
    apiClient.execute(
      MelreDorApiRequest(
        MelreDorEndpointCatalog.AliveCheck.acknowledgeCheck(notificationId),
        AliveCheckEventDTO::class.java,
      ),
    )

  /**
   * The owner id is passed to the catalog to build the endpoint, not sent in a body. The failure
   * is built inline with the same message and category as the helpers below.
   */
  fun status(): ApiResult<AliveStatusResponse> {
    val ownerId = ownerId()
      ?: return ApiResult.Failure("MelreDor owner session is required", category = ErrorCategory.Authentication)
    return apiClient.execute(
      MelreDorApiRequest(MelreDorEndpointCatalog.AliveCheck.status(ownerId), AliveStatusResponse::class.java),
    )
  }

  /**
   * Neither label nor days is checked here, so a null label is simply omitted from the body and
   * days is sent exactly as given.
   */
  fun startVacation(label: String?, days: Int): ApiResult<OperationResponse> {
    val ownerId = ownerId() ?: return ownerSessionRequired()
    return apiClient.execute(
      MelreDorApiRequest(
        MelreDorEndpointCatalog.AliveCheck.startVacation,
        OperationResponse::class.java,
        bodyJson = vacationAdapter.toJson(VacationRequest(userId = ownerId, label = label, days = days)),
      ),
    )
  }

  /**
   * The owner id selects the endpoint and no body is sent.
   */
  fun cancelVacation(): ApiResult<OperationResponse> {
    val ownerId = ownerId() ?: return ownerSessionRequired()
    return apiClient.execute(
      MelreDorApiRequest(MelreDorEndpointCatalog.AliveCheck.cancelVacation(ownerId), OperationResponse::class.java),
    )
  }

  /**
   * ownerRequired is generic, so its failure takes this method's LifeConfidenceResponse type where
   * ownerSessionRequired could not.
   */
  fun confidence(): ApiResult<LifeConfidenceResponse> {
    val ownerId = ownerId() ?: return ownerRequired()
    return apiClient.execute(
      MelreDorApiRequest(MelreDorEndpointCatalog.AliveCheck.confidence(ownerId), LifeConfidenceResponse::class.java),
    )
  }

  // Signal preferences
  fun getSignalPreferences(): ApiResult<SignalPreferencesDTO> {
    val ownerId = ownerId() ?: return ownerRequired()
    return apiClient.execute(
      MelreDorApiRequest(MelreDorEndpointCatalog.AliveCheck.signalPreferences(ownerId), SignalPreferencesDTO::class.java),
    )
  }

  /**
   * prefs are sent as given, with no session check. Any user identification in them comes from the
   * caller.
   */
  fun updateSignalPreferences(prefs: SignalPreferencesDTO): ApiResult<SignalPreferencesDTO> =
    apiClient.execute(
      MelreDorApiRequest(
        MelreDorEndpointCatalog.AliveCheck.updateSignalPreferences,
        SignalPreferencesDTO::class.java,
        bodyJson = signalPrefsAdapter.toJson(prefs),
      ),
    )

  // Activity reporting
  fun reportActivity(activityType: String, source: String? = null, metadata: String? = null): ApiResult<OperationResponse> {
    // With the defaults, source and metadata are null and are dropped from the JSON, leaving only
    // userId and activityType.
    val ownerId = ownerId() ?: return ownerSessionRequired()
    return apiClient.execute(
      MelreDorApiRequest(
        MelreDorEndpointCatalog.AliveCheck.reportActivity,
        OperationResponse::class.java,
        bodyJson = activityAdapter.toJson(
          ReportActivityRequest(userId = ownerId, activityType = activityType, source = source, metadata = metadata),
        ),
      ),
    )
  }

  // Life status; the owner id always comes from the current session
  fun updateLifeStatus(request: LifeStatusRequest): ApiResult<AliveStatusResponse> {
    // copy overwrites whatever userId the caller set. For example, a request built with userId "a"
    // is sent with the session's subject instead, and the caller's object is not changed.
    val ownerId = ownerId() ?: return ownerRequired()
    return apiClient.execute(
      MelreDorApiRequest(
        MelreDorEndpointCatalog.AliveCheck.updateLifeStatus,
        AliveStatusResponse::class.java,
        bodyJson = lifeStatusAdapter.toJson(request.copy(userId = ownerId)),
      ),
    )
  }

  // Welfare contacts
  fun listWelfareContacts(): ApiResult<List<WelfareContactDTO>> =
    apiClient.execute(
      MelreDorApiRequest<List<WelfareContactDTO>>(
        MelreDorEndpointCatalog.AliveCheck.welfareContacts,
        List::class.java,
        welfareContactListType,
      ),
    )

  /**
   * This sends the request unchanged, without an owner check, and expects the created contact
   * back.
   */
  fun addWelfareContact(request: WelfareContactRequest): ApiResult<WelfareContactDTO> =
    apiClient.execute(
      MelreDorApiRequest(
        MelreDorEndpointCatalog.AliveCheck.addWelfareContact,
        WelfareContactDTO::class.java,
        bodyJson = welfareContactAdapter.toJson(request),
      ),
    )

  /**
   * Unit::class.java marks the call as having no meaningful response body, and contactId is passed
   * to the catalog to build the endpoint.
   */
  fun deleteWelfareContact(contactId: String): ApiResult<Unit> =
    apiClient.execute(
      MelreDorApiRequest(MelreDorEndpointCatalog.AliveCheck.deleteWelfareContact(contactId), Unit::class.java),
    )

  // Welfare check results
  fun listWelfareChecks(): ApiResult<List<WelfareCheckDTO>> =
    apiClient.execute(
      MelreDorApiRequest<List<WelfareCheckDTO>>(
        MelreDorEndpointCatalog.AliveCheck.welfareChecks,
        List::class.java,
        welfareCheckListType,
      ),
    )

  /**
   * This yields null when there is no owner session or it has no access token; otherwise the id is
   * whatever OwnerToken.subject returns for that token.
   */
  private fun ownerId(): String? = sessionStore.read(SessionKind.Owner)?.accessToken?.let(OwnerToken::subject)
  /**
   * Its fixed OperationResponse type limits it to the methods returning that type; the others use
   * ownerRequired or an inline failure.
   */
  private fun ownerSessionRequired(): ApiResult<OperationResponse> =
    ApiResult.Failure("MelreDor owner session is required", category = ErrorCategory.Authentication)
  private fun <T> ownerRequired(): ApiResult<T> =
    ApiResult.Failure("MelreDor owner session is required", category = ErrorCategory.Authentication)

  private companion object {
    const val OWNER_SESSION_REQUIRED = "MelreDor owner session is required"
  }
}
