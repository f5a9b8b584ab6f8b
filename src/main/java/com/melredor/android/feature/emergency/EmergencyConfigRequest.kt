package com.melredor.android.feature.emergency

/**
 * The repository fills breakGlassCodeHash with the lowercase hex SHA-256 of the code.
 */
data class EmergencyConfigRequest(
    val contactName: String,
    val contactEmail: String? = null,
    /** Parts of the vault the contact may reach; null when nothing was selected. */
    val scope: List<String>? = null,
    val breakGlassCodeHash: String,
    /** Keys sealed with the emergency code. */
    val wrappedKeys: String? = null,
    val waitingPeriodHours: Int? = null,
)
