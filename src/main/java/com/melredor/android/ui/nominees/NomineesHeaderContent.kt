/*
 * Shows the nominee workspace header: an optional button that opens allocations, then a hero card
 * with the nominee count and how many are verified. The caller supplies both counts, and this code
 * derives only the badge text, its tone and the progress fraction.
 */
package com.melredor.android.ui.nominees

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorHeroCard
import com.melredor.android.ui.design.MelreDorTone

@Composable
internal fun ColumnScope.NomineeWorkspaceHeader(
    nominees: List<NomineeResponse>,
    verifiedCount: Int,
    onOpenAllocations: (() -> Unit)?,
) {
    // The allocations shortcut is only shown when a handler is provided.
    onOpenAllocations?.let {
        MelreDorButton(stringResource(R.string.nominees_open_allocations), it, variant = MelreDorButtonVariant.Secondary)
    }
    val verificationText = stringResource(R.string.nominees_verified_of, verifiedCount, nominees.size)
    // The badge is green only when every nominee is verified; for example, 3 of 3 is green and 2
    // of 3 is orange with progress 2/3f, about 0.67. An empty list also counts as all verified.
    MelreDorHeroCard(
        label = stringResource(R.string.nominees_people_eyebrow),
        value = nominees.size.toString(),
        subtitle = stringResource(R.string.nominees_count_label),
        badge = verificationText to if (verifiedCount == nominees.size) MelreDorTone.Green else MelreDorTone.Orange,
        progress = verifiedCount / nominees.size.toFloat(),
        progressLabel = stringResource(R.string.a11y_nominees_verified_ring, nominees.size, verifiedCount),
    )
}
