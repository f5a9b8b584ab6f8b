/*
 * Retry action: each invocation launches a new coroutine in the given scope that runs the shared
 * load, which sets loading true before and false after.
 */
package com.melredor.android.ui.consent

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.consent.ConsentViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ConsentScreenRetry(
    private val scope: CoroutineScope,
    private val loading: MutableState<Boolean>,
    private val viewModel: ConsentViewModel,
) {
    operator fun invoke() {
        scope.launch { ConsentScreenLoad(loading, viewModel) }
    }
}
