/*
 * Turns the native store readiness into one gray or green note about buying through Google Play.
 */
package com.melredor.android.ui.billing

import androidx.compose.runtime.Composable
import com.melredor.android.feature.billing.NativeStoreBlocker
import com.melredor.android.feature.billing.NativeStoreReadiness
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone

/** Says whether plans can be bought through Google Play on this device, and if not, why. */
@Composable
internal fun NativeStoreSummary(readiness: NativeStoreReadiness) {
    // Ready is green and reports how many product ids Play will sell, e.g. two ids gives "can sell
    // 2 plan(s)".
    when (readiness) {
        is NativeStoreReadiness.Ready -> MelreDorNote(
            body = "Google Play can sell ${readiness.purchasableProductIds.size} plan(s) on this device.",
            title = "Google Play",
            tone = MelreDorTone.Green,
        )
        is NativeStoreReadiness.Unavailable -> MelreDorNote(
            body = when (readiness.blocker) {
                // As an expression this when must cover every blocker, so a new blocker value
                // needs its own text here.
                NativeStoreBlocker.NotChecked -> "Checking Google Play…"
                NativeStoreBlocker.PlayUnavailable -> "Google Play billing is not available on this device."
                NativeStoreBlocker.NoPurchasableProduct -> "None of these plans is sold through Google Play right now."
                // SvocDisabled gets a separate text from PlayUnavailable.
                NativeStoreBlocker.SvocDisabled -> "Google Play purchases are switched off for now."
            },
            title = "Google Play",
            tone = MelreDorTone.Gray,
        )
    }
}
