/*
 * Lays out the farewell screen's guidance: an orange alert banner followed by four toned notes on
 * how a recorded message relates to a will. All text, tones and icons are hardcoded, so the
 * function takes no parameters and holds no state. As a ColumnScope extension, it can only be
 * called from inside a column's content lambda.
 */
package com.melredor.android.ui.farewell

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

@Composable
internal fun ColumnScope.FarewellScaffoldContent() {
    MelreDorBlockColumn {
        // Emitted before the notes, and the only element here that is given an icon.
        MelreDorBanner(
            title = "Nothing you say on camera moves a rupee",
            body = "In India a video is not a valid will.",
            tone = MelreDorTone.Orange,
            icon = MelreDorIcon.ALERT,
        )
        // The notes run from the general rule to where a message helps (Green), hurts (Orange) and
        // is checked (Gray).
        MelreDorNote(
            body = "The will decides. The message tells them why — which is the part " +
                "that keeps a family from splitting.",
            title = "Say it in the will, then explain it here",
            tone = MelreDorTone.Blue,
        )
        MelreDorNote(
            body = "It is evidence you were lucid and not coerced when you wrote the " +
                "will. Courts have taken that seriously.",
            title = "Where a message does help",
            tone = MelreDorTone.Green,
        )
        MelreDorNote(
            body = "If the message contradicts the will, you have handed a challenger " +
                "their argument.",
            title = "Where it hurts",
            tone = MelreDorTone.Orange,
        )
        MelreDorNote(
            body = "If a message names a different heir than your will, MelreDor flags " +
                "it while you are alive.",
            title = "We check for contradictions",
            tone = MelreDorTone.Gray,
        )
    }
}
