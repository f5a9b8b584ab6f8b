/*
 * Holds an overall status, which must not be blank, together with its components; the overall
 * state is read trimmed and uppercased with Locale.ROOT.
 */
package com.melredor.android.core.support

import java.util.Locale

data class SupportHelpSystemStatusSummary(
    val overallState: String,
    val components: List<SupportHelpSystemComponentSummary> = emptyList(),
) {
    init {
        require(overallState.trim().isNotEmpty()) { "Support system status cannot be blank." }
    }

    val normalizedOverallState: String
        get() = overallState.trim().uppercase(Locale.ROOT)

    /**
     * Keeps the first component for each key compared trimmed and lowercased, so "Api" then " api"
     * leaves only "Api"; the original order is otherwise unchanged.
     */
    val orderedComponents: List<SupportHelpSystemComponentSummary>
        get() = components.distinctBy { it.key.trim().lowercase(Locale.ROOT) }
}
