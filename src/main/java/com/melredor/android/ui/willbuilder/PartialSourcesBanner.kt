/*
 * Renders an orange alert banner naming the workspace sources that could not be loaded, as a
 * composable lambda that receives the enclosing ColumnScope.
 */
package com.melredor.android.ui.willbuilder

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.willbuilder.WillWorkspaceState
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

internal class PartialSourcesBanner(private val current: WillWorkspaceState.Content) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        // The body joins unavailableSources with ", " and appends a fixed sentence, so sources X
        // and Y give "X, Y. What is shown below is incomplete." The title comes from a string
        // resource.
        MelreDorBanner(
            title = stringResource(R.string.will_ws_partial_title),
            body = current.unavailableSources.joinToString(", ") + ". What is shown below is incomplete.",
            tone = MelreDorTone.Orange,
            icon = MelreDorIcon.ALERT
        )
    }
}
