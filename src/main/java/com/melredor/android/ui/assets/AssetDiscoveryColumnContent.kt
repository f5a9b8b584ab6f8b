package com.melredor.android.ui.assets

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

internal class AssetDiscoveryColumnContent(
    private val busy: MutableState<Boolean>,
    private val actionMessage: MutableState<String?>,
) : (ColumnScope, Composer, Int) -> Unit {
    /**
     * The column body shows an updating note while busy, and a banner whenever an action message
     * is set.
     */
    override fun invoke(columnScope: ColumnScope, composer: Composer, changed: Int) {
        sourceInformation(composer, "C*149@6416L44,148@6373L232:AssetDiscoveryScreen.kt#j9n30z")
        // Skips recomposition when nothing relevant changed.
        if (!((changed and 0x51) == 16 && composer.skipping)) {
            // Trace start and end are both gated on isTraceInProgress, so they must stay paired.
            if (isTraceInProgress()) {
                traceEventStart(-241390982, changed, -1, "com.melredor.android.ui.assets.AssetDiscoveryScreen.<anonymous>.<anonymous> (AssetDiscoveryScreen.kt:141)")
            }
            // The busy note sits in its own replaceable group, so showing or hiding it doesn't
            // shift the banner's place in the composition.
            composer.startReplaceableGroup(-1585690913)
            sourceInformation(composer, "143@6205L40,142@6165L144")
            if (getAssetDiscoveryBusy(busy)) {
                MelreDorNote(stringResource(R.string.assets_updating, composer, 0), null, null, MelreDorTone.Gray, composer, 3072, 6)
            }
            composer.endReplaceableGroup()
            // Read once into a local, so the null check and the banner use the same value.
            val message = getAssetDiscoveryActionMessage(actionMessage)
            if (message != null) {
                MelreDorBanner(
                    stringResource(R.string.assets_action_title, composer, 0),
                    null,
                    message,
                    MelreDorTone.Blue,
                    MelreDorIcon.ALERT,
                    null,
                    null,
                    composer,
                    27648,
                    98,
                )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
