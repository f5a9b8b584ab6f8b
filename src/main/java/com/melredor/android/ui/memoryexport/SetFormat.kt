/*
 * Replaces the shared format state with the ExportFormats entry at the given index.
 */
package com.melredor.android.ui.memoryexport

import androidx.compose.runtime.MutableState

internal class SetFormat(private val format: MutableState<String>) : (Int) -> Unit {
    override operator fun invoke(it: Int) {
        format.value = ExportFormats[it]
    }
}
