package com.melredor.android.ui.legacyobjectconnections

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorNote

import kotlinx.coroutines.CoroutineScope

@Composable
internal fun ColumnScope.LegacyObjectConnectionsActions(
    viewModel: LegacyObjectConnectionsViewModel,
    scope: CoroutineScope,
) {
    MelreDorNote(body = "Walk the links outward from this record to see what else it eventually touches.")
    // The click handler is a ReloadGraphAction object holding the view model and scope, not an
    // inline lambda.
    MelreDorButton(label = "Show what this reaches", onClick = ReloadGraphAction(viewModel, scope), variant = MelreDorButtonVariant.Secondary)
}
