/*
 * Runs one unlock: it marks the unlock in progress, unwraps the keys off the main thread,
 * publishes the results and then clears the flag.
 */
package com.melredor.android.ui.portal

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.portal.ReleasedKeyDTO
import com.melredor.android.feature.portal.ReleasedKeyResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun unlockReleasedKeys(
    unlocking: MutableState<Boolean>,
    usable: List<ReleasedKeyDTO>,
    releaseCode: MutableState<String>,
    results: MutableState<List<ReleasedKeyResult>>,
) {
    // The flag is set before the work starts, so the button disables and shows loading at once.
    unlocking.value = true
    // The unwrap runs on the Default pool, and execution then resumes in the caller's context.
    val unwrapped = withContext(Dispatchers.Default) {
        unwrapReleasedKeys(usable, releaseCode)
    }
    results.value = unwrapped
    unlocking.value = false
}
