/*
 * Runs the current owner's plaintext migration on the IO dispatcher and then updates the caller's
 * UI state. It clears busy, and then it either clears the failure and bumps the reload counter or
 * stores the failure message.
 */
package com.melredor.android.ui.farewell

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.farewell.FarewellRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun migrateHistoricalPlaintext(
    repository: FarewellRepository,
    busy: MutableState<Boolean>,
    failure: MutableState<String?>,
    reload: MutableIntState,
) {
    // Only the repository call runs on IO, and the state writes below happen after withContext
    // returns to the caller's context.
    val outcome = withContext(Dispatchers.IO) {
        repository.migrateHistoricalPlaintextCurrentOwner()
    }
    // busy is cleared on both Success and Failure, before the outcome is checked.
    busy.value = false
    when (outcome) {
        is ApiResult.Success -> {
            failure.value = null
            // Bumping the counter makes the notice fetch its report again.
            reload.intValue += 1
        }

        is ApiResult.Failure -> failure.value = outcome.message
    }
}
