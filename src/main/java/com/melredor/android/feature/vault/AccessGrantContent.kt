/*
 * Holds the loaded grant rows, plus the flag and message that an action sets.
 */
package com.melredor.android.feature.vault

data class AccessGrantContent(
    val rows: List<AccessGrantRow> = emptyList(),
    val working: Boolean = false,
    val actionMessage: String? = null,
) : AccessGrantState
