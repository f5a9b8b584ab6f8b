/*
 * Renders a Retry button that restarts the liveness flow by calling the view model's start in the
 * caller's coroutine scope.
 */
package com.melredor.android.ui.liveness

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.feature.liveness.NomineeLivenessViewModel
import com.melredor.android.ui.design.MelreDorButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
internal fun ColumnScope.RetryButtonBlock(
    scope: CoroutineScope,
    viewModel: NomineeLivenessViewModel,
) {
    MelreDorButton(
        label = "Retry",
        onClick = {
            scope.launch {
                // Switching to IO keeps start off the main thread. The coroutine belongs to the
                // given scope, so cancelling that scope also cancels a retry in progress.
                withContext(Dispatchers.IO) {
                    viewModel.start()
                }
            }
        },
    )
}
