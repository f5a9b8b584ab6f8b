/*
 * Acts as a no-argument callback that retries the historical plaintext migration, setting busy and
 * then launching migrateHistoricalPlaintext in the given scope with the shared busy, failure and
 * reload states.
 */
package com.melredor.android.ui.farewell

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.melredor.android.feature.farewell.FarewellRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PlaintextFarewellsNoticeRetry(
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val repository: FarewellRepository,
    private val failure: MutableState<String?>,
    private val reload: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        // Busy is set synchronously, before the coroutine is launched, so it is already true when
        // invoke returns.
        busy.value = true
        scope.launch { migrateHistoricalPlaintext(repository, busy, failure, reload) }
    }
}
