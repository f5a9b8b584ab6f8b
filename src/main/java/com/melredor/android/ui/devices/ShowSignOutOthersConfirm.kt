/*
 * Only raises the passed flag to true; nothing here resets it.
 */
package com.melredor.android.ui.devices

import androidx.compose.runtime.MutableState

private fun confirmSignOutOthers(state: MutableState<Boolean>) {
    state.value = true
}
