/*
 * Draws a secondary button labelled from the action_show_more string. Its click goes through
 * ShowMoreRunAction, so showMore runs inside a coroutine launched on the given scope rather than
 * in the click handler itself.
 */
package com.melredor.android.ui.ownerdecisions

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.nominees.OwnerDecisionsViewModel
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import kotlinx.coroutines.CoroutineScope

internal class ShowMoreButtonContent(
    private val viewModel: OwnerDecisionsViewModel,
    private val scope: CoroutineScope,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        MelreDorButton(
            label = stringResource(R.string.action_show_more),
            onClick = ShowMoreRunAction(viewModel, scope),
            variant = MelreDorButtonVariant.Secondary,
        )
    }
}
