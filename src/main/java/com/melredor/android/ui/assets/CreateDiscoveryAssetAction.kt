/*
 * Builds a create-asset request from one discovery lead and sends it to the repository when
 * invoked, returning the repository's ApiResult unchanged.
 */
package com.melredor.android.ui.assets

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.assets.AssetsRepository
import com.melredor.android.feature.assets.CreateAssetRequest
import com.melredor.android.feature.assets.DiscoveryLead

internal class CreateDiscoveryAssetAction(
    private val assetsRepository: AssetsRepository,
    private val lead: DiscoveryLead
) : Function0<ApiResult<*>> {
    /**
     * Metadata links the asset to its questionnaire question, so a questionId of q7 gives
     * questionnaire:q7.
     */
    override fun invoke() = assetsRepository.create(
        CreateAssetRequest(
            assetType = lead.assetType,
            displayName = lead.label,
            metadata = "questionnaire:${lead.questionId}"
        )
    )
}
