/*
 * Renders the after-loss guidance section in a column, passing the state's guidance and rows to
 * GuidanceBlock and wiring its reload action back to the view model.
 */
package com.melredor.android.ui.afterloss

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.feature.afterloss.AfterLossState
import com.melredor.android.feature.afterloss.AfterLossViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class AfterLossGuidanceBlock(
    private val content: AfterLossState.Content,
    private val scope: CoroutineScope,
    private val viewModel: AfterLossViewModel
) {
    @Composable
    operator fun ColumnScope.invoke() {
        GuidanceBlock(
            guidance = content.guidance,
            rows = content.rows,
            onReloadOnline = {
                scope.launch { withContext(Dispatchers.IO) { viewModel.reloadGuidance() } }
            }
        )
    }
}
