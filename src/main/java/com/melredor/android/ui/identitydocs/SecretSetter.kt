/*
 * Wraps the secret text state as a one-argument callback that overwrites it with each new string.
 */
package com.melredor.android.ui.identitydocs

import androidx.compose.runtime.MutableState

internal class SecretSetter(
    private val secret: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        secret.value = it
    }
}
