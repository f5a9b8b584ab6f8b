/*
 * Renders a static explanation of what happens to a user's archive if the company closes. Prepared
 * block content, section titles, two toned notes and a secondary button that opens the escrow
 * terms in an outside app are laid out inside the shared screen scaffold.
 */
package com.melredor.android.ui.about

import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTone

@Composable
fun AboutShutdownScreen(onBack: (() -> Unit)? = null) {
    // The context is read during composition because LocalContext is only readable there; the
    // click lambda later runs outside composition and uses this captured value.
    val ctx = LocalContext.current
    MelreDorScreenScaffold(
        title = "If MelreDor shuts down",
        subtitle = "A fair question to ask a company like ours.",
        eyebrow = "Resilience",
        onBack = onBack,
    ) {
        MelreDorBlockColumn(content = AboutShutdownScreenBlocks.intro)
        MelreDorSectionTitle("If MelreDor ever closes")
        MelreDorBlockColumn(content = AboutShutdownScreenBlocks.closureSteps)
        MelreDorSectionTitle("Why we publish this")
        // This column takes a trailing lambda rather than a prepared block list because it mixes
        // notes with a button that needs the captured context.
        MelreDorBlockColumn {
            MelreDorNote(
                "The keys sit with an independent escrow agent, not only with us. A company that cannot fail gracefully should not hold your estate.",
                tone = MelreDorTone.Blue,
                title = "You should not have to trust us forever",
            )
            MelreDorNote(
                "You can export everything from Data & privacy whenever you like \u2014 you do not need to wait for us to close. Escrow terms are part of the customer agreement and cannot be changed without 90 days' notice.",
                tone = MelreDorTone.Green,
                title = "Your archive is always yours",
            )
            MelreDorButton(
                "Read the escrow terms",
                onClick = {
                    // Failures to open the link (e.g. no browser) are ignored
                    runCatching {
                        // The Result from runCatching is discarded, so a failed launch leaves the
                        // screen unchanged.
                        ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://company.example/terms")))
                    }
                },
                variant = MelreDorButtonVariant.Secondary,
            )
        }
    }
}
