/*
 * Copies the concern id and typed text, closes the resolution form, then resolves the concern in
 * the background.
 */
package com.melredor.android.ui.concerns

import androidx.compose.runtime.MutableState

import com.melredor.android.feature.concerns.ConcernsViewModel
import com.melredor.android.feature.concerns.OwnerConcern

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Mark-resolved seam: closes the form, then resolves the targeted concern with the
 *  typed text on [Dispatchers.IO]. */
internal fun resolveClick(
    concern: OwnerConcern,
    scope: CoroutineScope,
    resolution: MutableState<String>,
    resolvingId: MutableState<String?>,
    viewModel: ConcernsViewModel,
) {
    val target = concern.concernId
    // This is read before clearResolving blanks the text, so the launched resolve still receives
    // what was typed.
    val text = resolution.value
    clearResolving(resolvingId, resolution)
    // The caller returns at once without waiting for the resolve, with the form already closed.
    scope.launch {
        withContext(Dispatchers.IO) { viewModel.resolve(target, text) }
    }
}
