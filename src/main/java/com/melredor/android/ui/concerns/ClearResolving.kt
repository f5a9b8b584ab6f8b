package com.melredor.android.ui.concerns

import androidx.compose.runtime.MutableState

/** Close-the-resolution-form seam: cancels targeting and clears the text. */
internal fun clearResolving(resolvingId: MutableState<String?>, resolution: MutableState<String>) {
    // A null id means no concern's resolution form is open.
    setResolvingId(resolvingId, null)
    setResolution(resolution, "")
}
