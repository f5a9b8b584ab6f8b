/*
 * Sends the three vault review reminder requests through the API client, and each one decodes a
 * VaultReviewReminderSettings response. VaultReviewReminderPolicy checks every update first, and
 * any issue returns a local validation failure with no network call. Only updates send a JSON
 * body, which the Moshi adapter built once per repository writes.
 */
package com.melredor.android.core.vault

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class VaultReviewReminderRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * The default Moshi includes the Kotlin reflection adapter factory, so this data class can be
     * serialized by reflection.
     */
    private val updateAdapter: JsonAdapter<VaultReviewReminderUpdate> = moshi.adapter(VaultReviewReminderUpdate::class.java)

    fun getSettings(): ApiResult<VaultReviewReminderSettings> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.VaultReview.settings,
            responseType = VaultReviewReminderSettings::class.java,
        ),
    )

    fun updateSettings(update: VaultReviewReminderUpdate): ApiResult<VaultReviewReminderSettings> {
        // Validation runs before serialization, so an out-of-range cadence never reaches the
        // endpoint.
        val issues = VaultReviewReminderPolicy.validate(update)
        if (issues.isNotEmpty()) {
            return ApiResult.Failure(
                message = issues.toValidationMessage(),
                category = ErrorCategory.Validation,
            )
        }
        return apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.VaultReview.updateSettings,
                responseType = VaultReviewReminderSettings::class.java,
                bodyJson = updateAdapter.toJson(update),
            ),
        )
    }

    fun confirmReviewed(): ApiResult<VaultReviewReminderSettings> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.VaultReview.confirmReviewed,
            responseType = VaultReviewReminderSettings::class.java,
        ),
    )

    /**
     * Joins each issue's text with "; ". The exhaustive when needs a new branch for each new issue
     * subtype, and the message leaves out actualDays.
     */
    private fun List<VaultReviewReminderValidationIssue>.toValidationMessage(): String = joinToString(separator = "; ") { issue ->
        when (issue) {
            is VaultReviewReminderValidationIssue.CadenceOutOfRange ->
                "Vault review cadence must be between ${issue.minimumDays} and ${issue.maximumDays} days."
        }
    }
}
