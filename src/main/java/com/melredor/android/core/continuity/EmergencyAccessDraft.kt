/*
 * User input for emergency access, checked by validateEmergencyAccessDraft before any request.
 */
package com.melredor.android.core.continuity

data class EmergencyAccessDraft(
    val contactName: String,
    val contactEmail: String? = null,
    val scope: List<String>,
    val breakGlassCodeHash: String?,
    val wrappedKeys: String?,
)
