/*
 * Draws the selfie step's card: an optional cropped preview above a secondary button for picking a
 * photo and a primary button for submitting. The caller owns all state and passes it in; this
 * composable only reads the flags and forwards clicks through onChoose and onSubmit.
 */
package com.melredor.android.ui.liveness

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorRadius
import com.melredor.android.ui.design.MelreDorSpace

@Composable
fun ReadyCardContent(
    preview: ImageBitmap?,
    hasSelfie: Boolean,
    onChoose: () -> Unit,
    busy: Boolean,
    onSubmit: () -> Unit,
    unlocked: Boolean,
) {
    Column(
        modifier = Modifier.padding(MelreDorSpace.md),
        verticalArrangement = Arrangement.spacedBy(MelreDorSpace.md),
    ) {
        // With no preview the image slot is left out entirely, so the buttons move up.
        preview?.let {
            Image(
                bitmap = it,
                contentDescription = null,
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .height(220.dp)
                        .clip(MelreDorRadius.surface),
                contentScale = ContentScale.Crop,
            )
        }
        // Only the label depends on hasSelfie; whether the button is enabled depends on busy
        // alone.
        MelreDorButton(
            label = if (hasSelfie) "Choose a different selfie" else "Choose a selfie",
            onClick = onChoose,
            variant = MelreDorButtonVariant.Secondary,
            enabled = !busy,
        )
        // Submit needs all three: a selfie, unlocked true and busy false; for example, hasSelfie
        // true with unlocked false leaves it disabled.
        MelreDorButton(
            label = "Encrypt & submit",
            onClick = onSubmit,
            enabled = hasSelfie && unlocked && !busy,
        )
    }
}
