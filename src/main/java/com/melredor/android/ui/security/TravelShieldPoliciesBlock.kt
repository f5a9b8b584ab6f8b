/*
 * Renders the travel-shield policies section from a list of travel policies that the caller has
 * already filtered. The raw policies state is used only to detect a failed load. A failure shows
 * an orange note and an empty list shows an orange "none" note. Otherwise there is one green
 * umbrella row per policy, and the section has no button of its own.
 */
package com.melredor.android.ui.security

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.policysync.PolicyDTO
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

@Composable
internal fun ColumnScope.TravelShieldPoliciesBlock(
    travelPolicies: List<PolicyDTO>,
    policies: MutableState<ApiResult<List<PolicyDTO>>?>,
) {
    // Failure is checked before emptiness, so a failed source is never reported as having no
    // policies.
    if (policies.value is ApiResult.Failure) {
        MelreDorNote(stringResource(R.string.travel_shield_source_failed), tone = MelreDorTone.Orange)
    } else if (travelPolicies.isEmpty()) {
        MelreDorNote(stringResource(R.string.travel_shield_policies_none), tone = MelreDorTone.Orange)
    } else {
        // The title falls back from provider to policy number to id. With no provider, the policy
        // number appears as both title and subtitle.
        MelreDorRowsCard(
            items = travelPolicies.map { policy ->
                MelreDorRowItem(
                    title = policy.provider ?: policy.policyNumber ?: policy.id,
                    subtitle = policy.policyNumber,
                    icon = MelreDorIcon.UMBRELLA,
                    tone = MelreDorTone.Green,
                )
            },
        )
    }
}
