/*
 * Plain value naming one source location by repository, file path and symbol.
 */
package com.melredor.android.core.continuity

data class ControlledDisclosureSourceReference(
    val repository: String,
    val path: String,
    val symbol: String,
)
