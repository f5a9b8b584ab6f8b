/*
 * Returns a callback that stores each chosen index in the state.
 */
package com.melredor.android.ui.farewell

import androidx.compose.runtime.MutableIntState

fun recipientIndexSetter(recipientIndex: MutableIntState): (Int) -> Unit {
    return { recipientIndex.intValue = it }
}
