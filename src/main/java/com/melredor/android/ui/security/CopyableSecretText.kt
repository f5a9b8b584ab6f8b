/*
 * Shows a secret value as full-width text inside a rounded, tinted box styled with the design
 * palette, radius and spacing tokens.
 */
package com.melredor.android.ui.security

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip

import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorRadius
import com.melredor.android.ui.design.MelreDorSpace

@Composable
internal fun CopyableSecretText(value: String) {
    // Clip runs before background so the tint follows the rounded shape, and padding comes last so
    // the text sits inside the tinted area.
    Text(
        text = value,
        modifier = Modifier
            .fillMaxWidth()
            .clip(MelreDorRadius.codeBox)
            .background(MelreDorPalette.subtle)
            .padding(MelreDorSpace.m),
        color = MelreDorPalette.ink,
        style = MaterialTheme.typography.titleSmall,
    )
}
