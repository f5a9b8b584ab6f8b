/*
 * Holds one prebuilt composable lambda that draws a blue informational note, for any caller
 * needing a ColumnScope content block.
 */
package com.melredor.android.ui.recordassignments

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone

/**
 * The lambda is built when the object is first accessed, then shared.
 */
object NomineeRecordAssignmentsScreenSingletons {
    // Content of the note block column, created once so every composition reuses the same lambda
    @Suppress("UNCHECKED_CAST")
    internal val assignmentNote: @Composable ColumnScope.() -> Unit = composableLambdaInstance(
        1190251624,
        false,
        @Composable fun ColumnScope.() {
            // Title and body are fixed text, so the note never varies between callers.
            MelreDorNote(body = "Assigning by record and share tells your nominees exactly what each of them receives. Records you do not assign follow your disclosure policy.", title = "Nothing is revealed before a release", tone = MelreDorTone.Blue)
        }
    ) as @Composable ColumnScope.() -> Unit
}
