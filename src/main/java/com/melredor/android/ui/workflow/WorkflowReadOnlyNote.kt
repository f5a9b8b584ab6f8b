package com.melredor.android.ui.workflow

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone

@Composable
fun ColumnScope.WorkflowReadOnlyNote() {
    // Passes only a body line, with no title, in the gray tone.
    MelreDorNote(
        body = stringResource(R.string.workflows_read_only),
        tone = MelreDorTone.Gray,
    )
}
