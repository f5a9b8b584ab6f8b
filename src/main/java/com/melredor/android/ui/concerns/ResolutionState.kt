package com.melredor.android.ui.concerns

import androidx.compose.runtime.MutableState

/** Stores [value] as the typed resolution text. */
internal fun setResolution(resolution: MutableState<String>, value: String) {
    resolution.value = value
}

/** Targets the concern whose resolution form is open; null closes it. */
internal fun setResolvingId(resolvingId: MutableState<String?>, value: String?) {
    resolvingId.value = value
}
