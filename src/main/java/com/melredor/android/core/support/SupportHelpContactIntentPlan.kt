/*
 * Pairs a support contact intent with its target and an optional prefill template, and checks both
 * when built.
 */
package com.melredor.android.core.support

data class SupportHelpContactIntentPlan(
    val intent: SupportHelpContactIntent,
    val target: String,
    val prefillTemplate: String? = null,
    val source: String = "backend_support_contact_config",
) {
    init {
        require(target.trim().isNotEmpty()) { "$intent contact target cannot be blank." }
        // Only the default source string passes; any other value throws.
        require(source == "backend_support_contact_config") {
            "Support contact intents must be derived from backend contact config."
        }
    }
}
