/*
 * Renders the confirmed-assets hero card: its value is the size of the successful confirmed list,
 * and an orange Pending badge is added only when the pending state holds a non-empty successful
 * list.
 */
package com.melredor.android.ui.assets

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.assets.AssetResponse
import com.melredor.android.ui.design.MelreDorHeroCard
import com.melredor.android.ui.design.MelreDorTone

@Composable
internal fun ConfirmedHeroContent(
    confirmedResult: ApiResult.Success<List<AssetResponse>>,
    pending: MutableState<ApiResult<List<AssetResponse>>>
) {
    MelreDorHeroCard(
        label = "Confirmed assets",
        value = "${confirmedResult.value.size}",
        // The pill only shows while pending assets are loaded and non-empty
        badge = if (pending.value.let {
                // The safe cast is needed because the star-projected Success check loses the
                // element type; for example, Success(emptyList()) or any non-Success result gives
                // false.
                it is ApiResult.Success<*> && (it.value as? List<*>)?.isNotEmpty() == true
            }) {
            "Pending" to MelreDorTone.Orange
        } else {
            null
        }
    )
}
