/*
 * Draws the asset-discovery column from shared Compose state. AssetDiscoveryColumnContent reads
 * pending and picks one of four views: an updating note when null, a red error banner on failure,
 * a green banner when the list is empty, or an orange review note followed by one card per asset.
 * Each card runs an AssetActionsContent that gets the same busy, message, pending and confirmed
 * states that this view reads. AssetDiscoveryStatusContent reads only busy and actionMessage, so
 * its note and banner follow those two states.
 */
package com.melredor.android.ui.assets

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.assets.AssetResponse
import com.melredor.android.feature.assets.AssetsRepository
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope

internal class AssetDiscoveryColumnContent(
    private val pending: MutableState<ApiResult<List<AssetResponse>>?>,
    private val busy: MutableState<Boolean>,
    private val assetsRepository: AssetsRepository,
    private val scope: CoroutineScope,
    private val actionMessage: MutableState<String?>,
    private val updatedMessage: String,
    private val updateFailedMessage: String,
    private val confirmed: MutableState<ApiResult<List<AssetResponse>>?>
) {
    @Composable
    operator fun invoke(
            columnScope: ColumnScope,
        ) {
            // Binding pending.value to p lets the Failure and Success branches smart-cast, which a
            // repeated MutableState read would not allow; the read also makes this composable
            // recompose when pending changes.
            when (val p = pending.value) {
                // null means no result has arrived yet; it shows the same updating text as the
                // busy note.
                null -> MelreDorNote(stringResource(R.string.assets_updating), tone = MelreDorTone.Gray)
                is ApiResult.Failure -> MelreDorBanner(
                    title = stringResource(R.string.assets_pending_error_title),
                    body = p.message,
                    tone = MelreDorTone.Red,
                    icon = MelreDorIcon.ALERT,
                )

                is ApiResult.Success -> if (p.value.isEmpty()) {
                    MelreDorBanner(
                        title = stringResource(R.string.assets_pending_empty_title),
                        body = stringResource(R.string.assets_pending_empty_body),
                        tone = MelreDorTone.Green,
                        icon = MelreDorIcon.CHECK,
                    )
                } else {
                    MelreDorNote(
                        body = "Needs your review. Confirm what is yours, reject what is not.",
                        tone = MelreDorTone.Orange,
                    )
                    // An AssetActionsContent is built for each asset on every recomposition and
                    // invoked at once inside its card, with the column's shared states passed
                    // through unchanged.
                    p.value.forEach { asset ->
                        MelreDorBlockCard(
                            content = { AssetActionsContent(
                                asset,
                                busy,
                                assetsRepository,
                                scope,
                                actionMessage,
                                updatedMessage,
                                updateFailedMessage,
                                pending,
                                confirmed
                            )() }
                        )
                    }
                }
            }
    }
}

/**
 * The column's status lines: an updating note while busy, and a banner whenever an action message
 * is set.
 */
internal class AssetDiscoveryStatusContent(
    private val busy: MutableState<Boolean>,
    private val actionMessage: MutableState<String?>,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // The note and the banner are independent, so both can show at once while a message is
        // still set.
        if (busy.value) {
            MelreDorNote(stringResource(R.string.assets_updating), tone = MelreDorTone.Gray)
        }
        // Copying into a local lets the null check smart-cast message to String for the banner
        // body.
        val message = actionMessage.value
        if (message != null) {
            MelreDorBanner(
                title = stringResource(R.string.assets_action_title),
                body = message,
                tone = MelreDorTone.Blue,
                icon = MelreDorIcon.ALERT,
            )
        }
    }
}
