/*
 * Shows the claims summary as a key-value card in a column, with a title and a list of
 * label-to-count pairs taken from the summary.
 */
package com.melredor.android.ui.policysync

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.policysync.ClaimsSummary
import com.melredor.android.ui.design.MelreDorKeyValueCard

internal class ClaimsSummaryCardContent(private val summary: ClaimsSummary) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        val title = stringResource(R.string.claims_kit_title)
        val list =
            buildList {
                add(stringResource(R.string.policy_sync_kit_policies) to summary.totalPolicies.toString())
                // Until claims have loaded, only the policy count is shown. Once claimsLoaded is
                // true, the with-claims and open counts follow it, so the list has either one
                // entry or three.
                if (summary.claimsLoaded) {
                    add(stringResource(R.string.policy_sync_kit_with_claims) to summary.policiesWithClaims.toString())
                    add(stringResource(R.string.policy_sync_kit_open) to summary.openClaims.toString())
                }
            }
        // The title is passed as the card's title.
        MelreDorKeyValueCard(list, title = title)
    }
}
