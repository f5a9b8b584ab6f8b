package com.melredor.android.ui.concerns

import androidx.compose.runtime.MutableState

/** Resolution-text entry seam: stores the typed text. */
internal fun onResolutionChange(resolution: MutableState<String>, it: String) = setResolution(resolution, it)
