/*
 * Builds a callback that stores the edited token text as typed, without trimming.
 */
package com.melredor.android.ui.verification

import androidx.compose.runtime.MutableState

internal fun TokenSetter(token: MutableState<String>): (String) -> Unit = { token.value = it }
