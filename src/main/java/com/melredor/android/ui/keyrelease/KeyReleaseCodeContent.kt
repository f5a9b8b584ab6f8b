/*
 * Renders the release code from a ReleaseOutcome in a vertical stack, along with the deposited
 * count, fixed share and expiry notes, and an optional rotation line. The two MutableState
 * parameters belong to the caller and are read here through property delegation, so changes to
 * them recompose this content. The dismiss button only writes null into revealedCodeState and
 * leaves the caller to react to that.
 */
package com.melredor.android.ui.keyrelease

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.keyrelease.ReleaseOutcome
import com.melredor.android.feature.keyrelease.RotationOutcome
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace

// Shows the issued release code, an optional rotation summary and a button that hides the code again.
@Composable
internal fun KeyReleaseCodeContent(
    outcome: ReleaseOutcome,
    rotationState: MutableState<RotationOutcome?>,
    revealedCodeState: MutableState<ReleaseOutcome?>,
) {
    // A read-only delegate is enough here because this composable never writes to rotation.
    val rotation by rotationState
    // Declared as a var delegate so the dismiss lambda can write straight through to the caller's
    // state.
    var revealedCode by revealedCodeState
    Column(modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
        Text(
            text = stringResource(R.string.keyrelease_code_title),
            color = MelreDorPalette.ink,
            style = MaterialTheme.typography.titleSmall,
        )
        Spacer(modifier = Modifier.height(MelreDorSpace.s))
        Text(
            text = outcome.releaseCode,
            color = MelreDorPalette.ink,
            style = MaterialTheme.typography.headlineSmall,
        )
        Spacer(modifier = Modifier.height(MelreDorSpace.m))
        Text(
            text = stringResource(R.string.keyrelease_code_share),
            color = MelreDorPalette.muted,
            style = MaterialTheme.typography.bodySmall,
        )
        Spacer(modifier = Modifier.height(MelreDorSpace.s))
        // depositedCount fills the placeholder in the formatted string.
        Text(
            text = stringResource(R.string.keyrelease_code_released, outcome.depositedCount),
            color = MelreDorPalette.muted,
            style = MaterialTheme.typography.bodySmall,
        )
        Spacer(modifier = Modifier.height(MelreDorSpace.s))
        Text(
            text = stringResource(R.string.keyrelease_code_expires),
            color = MelreDorPalette.muted,
            style = MaterialTheme.typography.bodySmall,
        )
        // Copying into a local val allows the null check to smart-cast, because Kotlin cannot
        // smart-cast a delegated property.
        val rotated = rotation
        if (rotated != null) {
            Spacer(modifier = Modifier.height(MelreDorSpace.s))
            // An empty closed collection shows the "none" text, while three closed entries would
            // pass 3 into the count string.
            val text = if (rotated.closed.isEmpty()) {
                stringResource(R.string.keyrelease_rotated_none)
            } else {
                stringResource(R.string.keyrelease_rotated_closed, rotated.closed.size)
            }
            Text(
                text = text,
                color = MelreDorPalette.muted,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        Spacer(modifier = Modifier.height(MelreDorSpace.l))
        MelreDorButton(
            stringResource(R.string.keyrelease_code_dismiss),
            remember { { revealedCode = null } },
            variant = MelreDorButtonVariant.Secondary,
        )
    }
}
