package com.melredor.android.feature.referrals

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
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * Referrals of the owner named in the stored owner session: the owner's own code, the signups it
 * brought in, and attributing the friend whose code brought the owner in.
 */
class ReferralsRepository(
    private val apiClient: MelreDorApiClient,
    private val sessionStore: SessionStore,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    private val attributionAdapter = moshi.adapter(ReferralAttributionRequest::class.java)

    fun overview(): ApiResult<ReferralOverview> {
        val ownerId = ownerId() ?: return ownerSessionRequired()
        return apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Referrals.overview(ownerId),
                responseType = ReferralOverview::class.java,
            ),
        )
    }

    fun issueCode(): ApiResult<ReferralCodeResponse> {
        val ownerId = ownerId() ?: return ownerSessionRequired()
        return apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Referrals.issueCode(ownerId),
                responseType = ReferralCodeResponse::class.java,
            ),
        )
    }

    fun attribute(code: String): ApiResult<OperationResponse> {
        val ownerId = ownerId() ?: return ownerSessionRequired()
        return apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Referrals.attribute(ownerId),
                responseType = OperationResponse::class.java,
                bodyJson = attributionAdapter.toJson(ReferralAttributionRequest(code)),
            ),
        )
    }

    /**
     * [attribute] read as an outcome: a refusal by the server (a success flagged false, or a
     * validation or conflict reply) is a rejection; any other failure is Failed.
     */
    fun registerReferral(code: String): ReferralOutcome =
        when (val result = attribute(code)) {
            is ApiResult.Success ->
                if (result.value.success) {
                    ReferralOutcome.Success
                } else {
                    ReferralOutcome.AttributionRejected(result.value.message ?: "That code can't be used.")
                }
            is ApiResult.Failure ->
                if (result.category == ErrorCategory.Validation || result.category == ErrorCategory.Conflict) {
                    ReferralOutcome.AttributionRejected(result.message)
                } else {
                    ReferralOutcome.Failed(result.message)
                }
        }

    /** Null when no owner session or access token is stored, or the token has no subject. */
    private fun ownerId(): String? =
        sessionStore.read(SessionKind.Owner)?.accessToken?.let(OwnerToken::subject)

    private fun <T> ownerSessionRequired(): ApiResult<T> = ApiResult.Failure(
        message = "MelreDor owner session is required",
        category = ErrorCategory.Authentication,
    )
}
