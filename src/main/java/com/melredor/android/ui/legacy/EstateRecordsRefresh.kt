/*
 * Increments the reload counter so that effects keyed on it run their loads again.
 */
package com.melredor.android.ui.legacy

import androidx.compose.runtime.MutableState

internal fun estateRecordsRefresh(reload: MutableState<Int>) {
    reload.value += 1
}
