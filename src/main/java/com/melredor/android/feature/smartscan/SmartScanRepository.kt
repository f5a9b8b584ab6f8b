/*
 * Wraps the API client for Smart Scan status, extraction and AI job enqueueing, turning request
 * bodies into JSON with Moshi adapters built once per instance. When the "ocr.enabled" flag is
 * off, the two gated calls answer locally in different ways: availability reports success with
 * false, while extract reports a failure. AI job enqueueing does no flag check. Results from the
 * client are returned unchanged as ApiResult.
 */
package com.melredor.android.feature.smartscan

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.core.platformconfig.PlatformFeatureGate
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * Owns Smart Scan API calls. Availability and extraction are gated by the OCR
 * feature flag before touching the network.
 */
class SmartScanRepository(
    private val apiClient: MelreDorApiClient,
    private val featureGate: PlatformFeatureGate = PlatformFeatureGate.AlwaysEnabled,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * This adapter is built from the injected Moshi, and the default Moshi adds
     * KotlinJsonAdapterFactory so that Kotlin data classes serialize through reflection.
     */
    private val requestAdapter = moshi.adapter(SmartScanRequest::class.java)

    fun availability(): ApiResult<SmartScanAvailability> {
        if (!featureGate.isEnabled("ocr.enabled", false)) {
            // A disabled flag comes back as a successful "unavailable" answer, so callers can tell
            // it apart from a failed status request.
            return ApiResult.Success(SmartScanAvailability(false))
        }
        return apiClient.execute(
            MelreDorApiRequest(endpoint = MelreDorEndpointCatalog.SmartScan.status, responseType = SmartScanAvailability::class.java),
        )
    }

    fun extract(request: SmartScanRequest): ApiResult<SmartScanResult> {
        if (!featureGate.isEnabled("ocr.enabled", false)) {
            // Disabled extraction instead fails with status 503, code FEATURE_NOT_AVAILABLE and
            // category FeatureUnavailable, and no request is sent.
            return ApiResult.Failure(
                "This feature is currently unavailable.",
                503,
                "FEATURE_NOT_AVAILABLE",
                ErrorCategory.FeatureUnavailable,
            )
        }
        // SmartScanRequest.toString hides the media, but this JSON body carries every page's full
        // Base64 data.
        return apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.SmartScan.extract,
                responseType = SmartScanResult::class.java,
                bodyJson = requestAdapter.toJson(request),
            ),
        )
    }

    /**
     * Property initializers run in declaration order during construction, so this adapter is ready
     * before any method runs. Each enqueued job is of type CLASSIFY, and its summary is built by
     * AiJobSummary.from.
     */
    private val aiJobAdapter: JsonAdapter<AiJobRequest> = moshi.adapter(AiJobRequest::class.java)

    /** Enqueue an AI classification job carrying an extraction summary of the scan result. */
    fun enqueueAiJob(targetRef: String, result: SmartScanResult, family: String? = null): ApiResult<AiJobResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.AiJobs.enqueue,
                responseType = AiJobResponse::class.java,
                bodyJson = aiJobAdapter.toJson(
                    AiJobRequest(targetRef, "CLASSIFY", family, AiJobSummary.from(result)),
                ),
            ),
        )
}
