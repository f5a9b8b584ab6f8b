package com.melredor.android.feature.legacyinbox

/** The IMAP config summary (the password itself is not included, only whether it is set). */
data class LegacyInboxConfig(
    val imapHost: String = "",
    val imapPort: Int = 0,
    val username: String = "",
    val passwordSet: Boolean = false,
    val enabled: Boolean = false,
    val lastScanAt: String? = null,
)
