/*
 * Wraps the expiry text state as a one-argument callback that overwrites it with each new string.
 */
package com.melredor.android.ui.identitydocs

import androidx.compose.runtime.MutableState

internal class ExpiresAtSetter(
    private val expiresAt: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        expiresAt.value = it
    }
}
