/*
 * Shows a hero card whose value is the number of records in the shared list, so three records
 * display "3", with a green badge text taken from R.string.vault_zk_chip.
 */
package com.melredor.android.ui.petcare

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.legacy.LegacyObjectResponse
import com.melredor.android.ui.design.MelreDorHeroCard
import com.melredor.android.ui.design.MelreDorTone

@Composable
internal fun ColumnScope.petCareHeroCard(records: MutableState<List<LegacyObjectResponse>>) {
    // The card reads records.value during composition, so it recomposes whenever the list held in
    // that state is replaced.
    MelreDorHeroCard(
        label = "Animals covered",
        value = records.value.size.toString(),
        subtitle = "Names, routines and vets are encrypted on this device.",
        badge = stringResource(R.string.vault_zk_chip) to MelreDorTone.Green,
    )
}
