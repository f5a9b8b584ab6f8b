/*
 * Screen states for reveal rules: loading, a rule list with an optional notice, or an error
 * message.
 */
package com.melredor.android.feature.revealrules

sealed interface RevealRulesState {
    object Loading : RevealRulesState
    data class Content(
        val rules: List<CategoryRevealRule>,
        val notice: String? = null,
    ) : RevealRulesState

    data class Error(val message: String) : RevealRulesState
}
