/*
 * Identifies a source location by repository, file path and symbol name.
 */
package com.melredor.android.core.workflow

data class WorkflowStatusSourceReference(
    val repository: String,
    val path: String,
    val symbol: String,
)
