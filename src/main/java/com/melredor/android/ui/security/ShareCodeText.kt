/*
 * Renders one nominee's share code as full-width text in a clipped box with the subtle palette
 * background. The class keeps only the NomineeShareCode and reads its shareCode each time Content
 * is composed, so it holds no state of its own.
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
import com.melredor.android.feature.kms.NomineeShareCode
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorRadius
import com.melredor.android.ui.design.MelreDorSpace

/**
 * The share-code text block on a clipped, subtle background.
 */
internal class ShareCodeText(private val code: NomineeShareCode) {
    @Composable
    fun Content() {
        // Modifier order matters here: clip comes before background so the subtle fill takes the
        // codeBox shape, and padding comes last so the spacing sits inside the filled box.
        Text(
            text = code.shareCode,
            modifier = Modifier
                .fillMaxWidth()
                .clip(MelreDorRadius.codeBox)
                .background(MelreDorPalette.subtle)
                .padding(MelreDorSpace.m),
            color = MelreDorPalette.ink,
            style = MaterialTheme.typography.titleSmall,
        )
    }
}
