/*
 * Builds the content state's column body: a block card holding the card content, then a save
 * button whose enabled and loading flags come from the state's dirty and working fields.
 */
package com.melredor.android.ui.nomineepriority

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.feature.nomineepriority.NomineePriorityState
import com.melredor.android.feature.nomineepriority.NomineePriorityViewModel
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Returns a lambda rather than emitting UI, so the caller must invoke it inside a ColumnScope.
 */
@Composable
@Suppress("FunctionName")
internal fun NomineePriorityColumnContent(
    current: NomineePriorityState.Content,
    viewModel: NomineePriorityViewModel,
    scope: CoroutineScope,
): @Composable ColumnScope.() -> Unit = {
    MelreDorBlockCard {
        NomineePriorityCardContent(current, viewModel)
    }

    // Save order. Enabled only when `dirty && !working`.
    MelreDorButton(
        label = "Save order",
        onClick = {
            scope.launch {
                // save runs on Dispatchers.IO, inside the caller-supplied scope, so cancelling
                // that scope cancels it.
                withContext(Dispatchers.IO) { viewModel.save() }
            }
        },
        enabled = current.dirty && !current.working,
        loading = current.working,
    )
}
