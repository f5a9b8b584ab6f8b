/*
 * Draws the travel shield summary card and, when some data sources are unavailable, an orange
 * alert banner that lists them.
 */
package com.melredor.android.ui.security

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.lifecheck.AliveStatusResponse
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorHeroCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

@Composable
internal fun ColumnScope.TravelShieldHero(
    readiness: Int,
    critical: Int,
    warnings: Int,
    alive: AliveStatusResponse,
    unavailable: List<String>
) {
    MelreDorHeroCard(
        label = stringResource(R.string.travel_shield_hero_label),
        value = stringResource(readiness),
        subtitle = stringResource(R.string.travel_shield_hero_sub, critical, warnings),
        badge = if (alive.onVacation) {
            stringResource(R.string.travel_shield_paused_badge) to MelreDorTone.Blue
        } else {
            null
        }
    )
    // Names are joined with a comma and a space, so ["Documents", "Policies"] becomes "Documents,
    // Policies" in the banner title.
    if (unavailable.isNotEmpty()) {
        MelreDorBanner(
            title = stringResource(R.string.travel_shield_sources_unavailable, unavailable.joinToString(", ")),
            tone = MelreDorTone.Orange,
            icon = MelreDorIcon.ALERT
        )
    }
}
