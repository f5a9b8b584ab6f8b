package com.melredor.android.feature.security

/** One analysed credential with its derived findings. */
data class WatchtowerRow(
    val credentialId: Long,
    val title: String,
    val site: String?,
    val credentialType: String,
    val breached: Boolean?,
    val breachCount: Int?,
    val reused: Boolean,
    val weak: Boolean
)
