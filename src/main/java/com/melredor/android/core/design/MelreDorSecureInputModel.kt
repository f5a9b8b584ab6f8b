/*
 * Describes a sensitive text field and checks its configuration on construction, so every instance
 * has a visible label, explanatory text and a consistent length range.
 */
package com.melredor.android.core.design

data class MelreDorSecureInputModel(
    val label: String,
    val purpose: MelreDorSecureInputPurpose,
    val supportingText: String,
    val minLength: Int = 1,
    val maxLength: Int? = null,
    val isSensitive: Boolean = true,
) {
    init {
        require(label.isNotBlank()) { "Secure input label must be visible." }
        require(supportingText.isNotBlank()) { "Secure input supporting text must explain the field." }
        require(minLength >= 0) { "Minimum input length cannot be negative." }
        // A null maximum means no upper bound; for example, a minimum of 6 with a maximum of 4
        // throws.
        require(maxLength == null || maxLength >= minLength) {
            "Maximum input length must be greater than or equal to minimum length."
        }
        require(isSensitive) { "Use a non-secure input model for display-safe text." }
    }
}
