/*
 * Shows a blue note explaining what a dispute does and does not change. Below it comes either a
 * button that runs the given callback or a second note describing how to raise a dispute by reply
 * or contact. Whether the callback is null is the only thing that picks between the two.
 */
package com.melredor.android.ui.portal

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone

/**
 * The dispute sub-section: an explanatory note plus the dispute button, or
 * instructions for raising a dispute when no dispute action is available.
 */
@Composable
fun ColumnScope.PortalClaimsDisputeSection(
    onRaiseDispute: (() -> Unit)?,
) {
    MelreDorNote(
        "If a decision looks wrong \u2014 a document is missing, someone else claims, or nothing is moving \u2014 you can dispute it. What was already released to you stays released; a dispute only freezes further disclosure while a person looks at it.",
        tone = MelreDorTone.Blue,
    )
    // A null callback means there is no in-app dispute action, so the written instructions take
    // the button's place.
    if (onRaiseDispute != null) {
        MelreDorButton("Raise a dispute", variant = MelreDorButtonVariant.Secondary, onClick = onRaiseDispute)
    } else {
        // The fallback note keeps the same blue tone and adds a title, so it reads as a
        // continuation of the explanation above.
        MelreDorNote(
            "A person reads a dispute, not a machine. Reply to the disclosure message you received, or contact Northgate, describing what you expected \u2014 the case reference helps.",
            title = "How to raise one", tone = MelreDorTone.Blue,
        )
    }
}
