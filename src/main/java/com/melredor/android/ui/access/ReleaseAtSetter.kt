package com.melredor.android.ui.access

import androidx.compose.runtime.MutableState

internal class ReleaseAtSetter(
    private val releaseAtDelegate: MutableState<String>,
) : (String) -> Unit {
    /**
     * The text is not parsed here; even an empty string goes unchanged to setReleaseAtOf.
     */
    override fun invoke(value: String) = setReleaseAtOf(releaseAtDelegate, value)
}
