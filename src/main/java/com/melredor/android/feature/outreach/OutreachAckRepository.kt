/*
 * Wraps the two invitation acknowledgement calls made through the injected API client. Both calls
 * are addressed by the invitation token and return an OutreachPublicView inside an ApiResult. view
 * sends no body, while respond serializes an OutreachAckRequest with Moshi and sends it as the
 * JSON body. Unless a caller passes its own Moshi, the default one is built with the Kotlin
 * reflection adapter factory.
 */
package com.melredor.android.feature.outreach

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * The invitee-facing acknowledgement endpoints (see [MelreDorEndpointCatalog.Outreach]),
 * addressed by the invitation token.
 */
class OutreachAckRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * Built once per repository and reused for every respond call, so accept = true goes out as
     * {"accept":true}.
     */
    private val ackAdapter = moshi.adapter(OutreachAckRequest::class.java)

    /** Preview the invitation. */
    fun view(token: String): ApiResult<OutreachPublicView> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Outreach.viewAcknowledgement(token),
                responseType = OutreachPublicView::class.java,
            ),
        )

    /** Accept or decline the invitation. */
    fun respond(token: String, accept: Boolean): ApiResult<OutreachPublicView> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Outreach.respondToOutreach(token),
                bodyJson = ackAdapter.toJson(OutreachAckRequest(accept = accept)),
                responseType = OutreachPublicView::class.java,
            ),
        )
}
