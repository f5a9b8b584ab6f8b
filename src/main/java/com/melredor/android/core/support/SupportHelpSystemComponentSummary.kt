/*
 * Holds one system status component and rejects a blank or whitespace-only key, name or state at
 * construction with IllegalArgumentException; the getters expose trimmed forms, with state also
 * uppercased using Locale.ROOT.
 */
package com.melredor.android.core.support

import java.util.Locale

data class SupportHelpSystemComponentSummary(
    val key: String,
    val name: String,
    val state: String,
    val message: String? = null,
) {
    init {
        require(key.trim().isNotEmpty()) { "System status component key cannot be blank." }
        require(name.trim().isNotEmpty()) { "System status component name cannot be blank." }
        require(state.trim().isNotEmpty()) { "System status component state cannot be blank." }
    }

    val normalizedState: String
        get() = state.trim().uppercase(Locale.ROOT)

    val displayName: String
        get() = name.trim()

    /**
     * A message of only spaces yields null, the same as no message.
     */
    val displayMessage: String?
        get() = message?.trim()?.takeIf { it.isNotEmpty() }
}
