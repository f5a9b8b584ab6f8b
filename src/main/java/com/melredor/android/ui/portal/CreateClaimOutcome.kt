/*
 * Builds a claim request from the selected nominee asset, the entered amount and the notes field,
 * then returns the repository's result unchanged. The notes state is only read here, never
 * written.
 */
package com.melredor.android.ui.portal

import androidx.compose.runtime.MutableState

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.portal.ClaimDTO
import com.melredor.android.feature.portal.CreateClaimRequest
import com.melredor.android.feature.portal.NomineeAssetView
import com.melredor.android.feature.portal.PortalRepository

/**
 * Files a claim for [asset]: the trimmed optional notes become the request's
 * notes, or null when blank.
 */
suspend fun createClaimOutcome(
    repository: PortalRepository,
    asset: NomineeAssetView,
    amount: String,
    claimNotes: MutableState<String>,
): ApiResult<ClaimDTO> {
    // Whitespace-only notes become null rather than an empty string: "   " gives null, and " see
    // attached " gives "see attached".
    val notes = claimNotes.value.trim().takeIf { it.isNotEmpty() }
    // The amount is passed through as typed, without trimming. The notes go into the provider
    // instructions field of the request.
    return repository.createClaim(
        CreateClaimRequest(
            asset.assetId,
            asset.name,
            asset.category,
            asset.provider,
            providerInstructions = notes,
            claimAmount = amount,
        )
    )
}
