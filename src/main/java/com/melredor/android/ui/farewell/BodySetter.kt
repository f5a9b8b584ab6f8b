/*
 * Returns a callback that stores each new text in the body state.
 */
package com.melredor.android.ui.farewell

import androidx.compose.runtime.MutableState

fun bodySetter(body: MutableState<String>): (String) -> Unit {
    return { body.value = it }
}
