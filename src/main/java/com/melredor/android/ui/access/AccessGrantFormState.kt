package com.melredor.android.ui.access

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.melredor.android.feature.vault.AccessGrantState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Reads and writes of the grant form's state holders, shared by the form, its setters and the
// submit action so each holder is read the same way everywhere.

internal fun recipientIndexOf(holder: MutableIntState): Int = holder.intValue

internal fun setRecipientIndexOf(holder: MutableIntState, value: Int) {
    holder.intValue = value
}

internal fun accessIndexOf(holder: MutableIntState): Int = holder.intValue

internal fun setAccessIndexOf(holder: MutableIntState, value: Int) {
    holder.intValue = value
}

internal fun conditionIndexOf(holder: MutableIntState): Int = holder.intValue

internal fun setConditionIndexOf(holder: MutableIntState, value: Int) {
    holder.intValue = value
}

internal fun releaseAtOf(holder: MutableState<String>): String = holder.value

internal fun setReleaseAtOf(holder: MutableState<String>, value: String) {
    holder.value = value
}

internal fun setAccessGrantState(holder: MutableState<AccessGrantState>, value: AccessGrantState) {
    holder.value = value
}

/** Runs a ViewModel call off the main thread in a new coroutine. */
internal fun runAccessGrantAction(scope: CoroutineScope, block: () -> Unit) {
    scope.launch { withContext(Dispatchers.IO) { block() } }
}
