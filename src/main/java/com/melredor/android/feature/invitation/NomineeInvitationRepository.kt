/*
 * Wraps the nominee invitation endpoints: each method builds a MelreDorApiRequest, runs it through
 * the API client and returns the ApiResult directly. Invite derives a subject from the stored
 * owner access token and fails locally when none is available. Accept and decline send JSON bodies
 * serialized by adapters built once at construction, with free text trimmed and blanks turned into
 * null.
 */
package com.melredor.android.feature.invitation

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.core.session.OwnerToken
import com.melredor.android.core.session.SessionKind
import com.melredor.android.core.session.SessionStore
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

// Only the owner-side `invite` call uses the stored owner session; preview,
// accept and decline are addressed purely by the invitation token.
class NomineeInvitationRepository(
    private val apiClient: MelreDorApiClient,
    private val sessionStore: SessionStore,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * The injected Moshi defaults to one with KotlinJsonAdapterFactory, so these adapters
     * serialize the Kotlin data classes by reflection.
     */
    private val acceptAdapter: JsonAdapter<NomineeInvitationAcceptBody> =
        moshi.adapter(NomineeInvitationAcceptBody::class.java)
    private val declineAdapter: JsonAdapter<NomineeInvitationDeclineBody> =
        moshi.adapter(NomineeInvitationDeclineBody::class.java)

    fun invite(nomineeId: String): ApiResult<NomineeInvitationResponse> {
        val owner = sessionStore.read(SessionKind.Owner)
        // Any missing link, whether no stored session, no access token or no extracted subject,
        // leaves subject null and takes the failure branch.
        val subject = owner?.accessToken?.let(OwnerToken::subject)
        return if (subject != null) {
            apiClient.execute(
                MelreDorApiRequest(
                    endpoint = MelreDorEndpointCatalog.NomineeInvitations.invite(subject, nomineeId),
                    responseType = NomineeInvitationResponse::class.java,
                ),
            )
        } else {
            // Built locally with the Authentication category, so no request is made without an
            // owner.
            ApiResult.Failure(
                "MelreDor owner session is required",
                category = ErrorCategory.Authentication,
            )
        }
    }

    fun preview(token: String): ApiResult<NomineeInvitationPreview> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.NomineeInvitations.preview(token),
            responseType = NomineeInvitationPreview::class.java,
        ),
    )

    /**
     * Consent is always sent as true, so calling accept itself signals consent; contacts are
     * trimmed and blanks dropped, e.g. phone " 12 " becomes "12" and "   " becomes null.
     */
    fun accept(
        token: String,
        contactEmail: String?,
        contactPhone: String?,
    ): ApiResult<NomineeInvitationPreview> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.NomineeInvitations.accept(token),
            responseType = NomineeInvitationPreview::class.java,
            bodyJson = acceptAdapter.toJson(
                NomineeInvitationAcceptBody(
                    consentAccepted = true,
                    contactEmail = contactEmail?.trim()?.takeIf(String::isNotEmpty),
                    contactPhone = contactPhone?.trim()?.takeIf(String::isNotEmpty),
                ),
            ),
        ),
    )

    /**
     * A whitespace-only reason is sent as null, the same normalization accept applies.
     */
    fun decline(
        token: String,
        reason: String?,
    ): ApiResult<NomineeInvitationPreview> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.NomineeInvitations.decline(token),
            responseType = NomineeInvitationPreview::class.java,
            bodyJson = declineAdapter.toJson(
                NomineeInvitationDeclineBody(reason = reason?.trim()?.takeIf(String::isNotEmpty)),
            ),
        ),
    )
}
