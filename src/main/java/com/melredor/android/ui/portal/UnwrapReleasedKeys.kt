/*
 * Reads the current release code and passes it, with the usable keys, to ReleasedKeysUnwrapper.
 */
package com.melredor.android.ui.portal

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.portal.ReleasedKeyDTO
import com.melredor.android.feature.portal.ReleasedKeyResult
import com.melredor.android.feature.portal.ReleasedKeysUnwrapper

internal fun unwrapReleasedKeys(
    usable: List<ReleasedKeyDTO>,
    releaseCode: MutableState<String>,
): List<ReleasedKeyResult> {
    // The code is read once, when the unwrap runs, so later edits don't affect this run.
    return ReleasedKeysUnwrapper.unwrap(usable, releaseCode.value)
}
