/*
 * Shows a hero card whose large value is the household's member count and whose subtitle is its
 * name, taken from an already loaded result.
 */
package com.melredor.android.ui.household

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.household.HouseholdDTO
import com.melredor.android.ui.design.MelreDorHeroCard

@Composable
internal fun ColumnScope.HouseholdHeroBlock(loaded: ApiResult<HouseholdDTO>) {
    // Callers must pass only an ApiResult.Success here; the cast throws for any other result.
    val dto = (loaded as ApiResult.Success).value
    MelreDorHeroCard(
        label = stringResource(R.string.household_hero_label),
        value = dto.memberCount.toString(),
        subtitle = dto.name
    )
}
