/*
 * Returns a suspend lambda that calls the view model's start on whatever dispatcher runs it, for
 * use as a launched effect body.
 */
package com.melredor.android.ui.liveness

import androidx.compose.runtime.Composable
import com.melredor.android.feature.liveness.NomineeLivenessViewModel
import kotlinx.coroutines.CoroutineScope

@Composable
@Suppress("FunctionNaming")
internal fun StartLivenessCapture(
    viewModel: NomineeLivenessViewModel,
): suspend CoroutineScope.() -> Unit =
    {
        viewModel.start()
    }
