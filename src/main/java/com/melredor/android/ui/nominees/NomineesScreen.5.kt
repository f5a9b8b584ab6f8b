package com.melredor.android.ui.nominees

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.nominees.RepresentativeResponse
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip

/** One representative: authority type, relationship or contact e-mail, verification status chip and a delete button. */
@Composable
private fun RepresentativeRow(representative: RepresentativeResponse, onDelete: () -> Unit) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // The weight gives this column all width left after the chip, so long text wraps
            // instead of pushing the status chip off the row's right edge.
            Column(modifier = Modifier.weight(1f)) {
                // Every underscore becomes a space, so "A_B_C" reads "A B C"; case is kept as
                // received.
                Text(
                    representative.authorityType.replace('_', ' '),
                    style = MaterialTheme.typography.labelMedium,
                    color = MelreDorPalette.Ink,
                )
                // Relationship if set, otherwise the contact e-mail; nothing when both are blank.
                (representative.relationship?.takeIf { it.isNotBlank() }
                    ?: representative.contactEmail?.takeIf { it.isNotBlank() })?.let {
                    // The spacer sits inside the let block, so no gap is left under the authority
                    // type when neither relationship nor e-mail is shown.
                    Spacer(Modifier.height(MelreDorSpace.xxs))
                    Text(
                        it,
                        style = MaterialTheme.typography.bodySmall,
                        color = MelreDorPalette.Muted,
                    )
                }
            }
            Spacer(Modifier.width(MelreDorSpace.s))
            MelreDorStatusChip(
                status = representative.verificationStatus,
                tone = verificationTone(representative.verificationStatus),
            )
        }
        Spacer(Modifier.height(MelreDorSpace.s))
        // A tap calls onDelete directly; this row asks for no confirmation.
        MelreDorButton(
            text = stringResource(R.string.action_delete),
            onClick = onDelete,
            variant = MelreDorButtonVariant.Ghost,
        )
    }
}
