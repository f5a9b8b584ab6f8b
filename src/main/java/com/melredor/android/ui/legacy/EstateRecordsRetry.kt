/*
 * Retry increments the reload counter in the same way a refresh does.
 */
package com.melredor.android.ui.legacy

import androidx.compose.runtime.MutableState

internal fun estateRecordsRetry(reload: MutableState<Int>) {
    reload.value += 1
}
