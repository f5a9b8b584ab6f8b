package com.melredor.android.ui.concerns

import androidx.compose.runtime.MutableState

import com.melredor.android.feature.concerns.OwnerConcern

/** Open-a-resolution-form seam: blanks the text and targets the concern by id. */
internal fun resetResolution(
    concern: OwnerConcern,
    resolution: MutableState<String>,
    resolvingId: MutableState<String?>,
) {
    // Clears any draft left from a previously targeted concern before targeting this one.
    setResolution(resolution, "")
    setResolvingId(resolvingId, concern.concernId)
}
