package com.melredor.android.ui.outreach

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone

// Shared composable content for the outreach screen: a note on what the contacted person sees.
internal object OutreachScreenSingletons {

    /**
     * Held as one shared instance, since this content reads no state and captures nothing, so
     * every call site can reuse it.
     */
    internal var contactedPersonNote: @Composable ColumnScope.() -> Unit = {
        // The text is fixed, so the note renders the same on every outreach screen.
        MelreDorNote(
            "An outreach note only says a vault exists and who to contact. It never carries a record, a document or a key.",
            title = "What the other person sees",
            tone = MelreDorTone.Blue,
        )
    }
}
