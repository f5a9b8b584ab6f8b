/*
 * Builds the unlock button's click handler, which starts the unlock as a coroutine in the given
 * scope.
 */
package com.melredor.android.ui.portal

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.portal.ReleasedKeyDTO
import com.melredor.android.feature.portal.ReleasedKeyResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Each tap launches a separate coroutine, so overlapping runs are blocked only by the button's
 * enabled check.
 */
internal fun releasedKeysUnlockClick(
    scope: CoroutineScope,
    unlocking: MutableState<Boolean>,
    usable: List<ReleasedKeyDTO>,
    releaseCode: MutableState<String>,
    results: MutableState<List<ReleasedKeyResult>>,
): () -> Unit = {
    scope.launch { unlockReleasedKeys(unlocking, usable, releaseCode, results) }
}
