package com.melredor.android.feature.legacyinbox

/**
 * IMAP config save body. The manual toString() keeps [password] out of
 * any log.
 */
data class LegacyInboxConfigRequest(
    val imapHost: String,
    val imapPort: Int,
    val username: String,
    val password: String,
    val enabled: Boolean,
) {
    /**
     * The generated data-class toString would print every property, including the password.
     */
    override fun toString(): String =
        "LegacyInboxConfigRequest(imapHost=$imapHost, imapPort=$imapPort, username=$username, " +
            "password=[REDACTED], enabled=$enabled)"
}
