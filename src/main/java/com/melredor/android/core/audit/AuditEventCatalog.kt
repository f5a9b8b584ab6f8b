/*
 * Maps raw audit event type strings to a user-facing label, category and icon, and marks some
 * types as internal. Both lookup tables store keys in trimmed, uppercased form, and every query is
 * normalized the same way, so lookups ignore case and surrounding whitespace. Event types with no
 * curated entry fall back to the ACTIVITY category and icon. Whether a type is internal is checked
 * against a separate set, so a type can be both curated and internal, either one, or neither.
 */
package com.melredor.android.core.audit

import com.melredor.android.ui.icons.MelreDorIcon

object AuditEventCatalog {

    /**
     * Each alias passed to add gets its own key with an equal display, so "MFA_ENABLED" and
     * "TOTP_ENABLED" show the same label. The icon is always copied from the category, so changing
     * a category's icon changes it for all its events. A repeated key would silently overwrite the
     * earlier entry, because put replaces values.
     */
    private val curatedDisplays: Map<String, AuditEventDisplay> = buildMap {
        fun add(vararg eventTypes: String, label: String, category: AuditEventCategory) {
            eventTypes.forEach { put(it.key(), AuditEventDisplay(label, category, category.icon)) }
        }
        add("VAULT_ITEM_CREATED", "VAULT_ITEM_ADDED", label = "Added a vault item", category = AuditEventCategory.VAULT)
        add("VAULT_ITEM_UPDATED", label = "Updated a vault item", category = AuditEventCategory.VAULT)
        add("VAULT_ITEM_DELETED", "VAULT_ITEM_REMOVED", label = "Removed a vault item", category = AuditEventCategory.VAULT)
        add("DOCUMENT_UPLOADED", label = "Uploaded a document", category = AuditEventCategory.VAULT)

        add("NOMINEE_CREATED", "NOMINEE_ADDED", label = "Added a nominee", category = AuditEventCategory.NOMINEES)
        add("NOMINEE_UPDATED", label = "Updated a nominee", category = AuditEventCategory.NOMINEES)
        add("NOMINEE_DELETED", "NOMINEE_REMOVED", label = "Removed a nominee", category = AuditEventCategory.NOMINEES)
        add("GRANT_CREATED", "NOMINEE_GRANT_CREATED", label = "Granted nominee access", category = AuditEventCategory.INHERITANCE)
        add("GRANT_REVOKED", "NOMINEE_GRANT_REVOKED", label = "Revoked nominee access", category = AuditEventCategory.INHERITANCE)
        add("KEYS_DEPOSITED", "RELEASE_KEYS_DEPOSITED", label = "Sealed release keys", category = AuditEventCategory.INHERITANCE)

        add("ALIVE_CONFIRMED", "ALIVE_CHECK_CONFIRMED", label = "Confirmed you're alive", category = AuditEventCategory.LIFE_CHECK)
        add("ALIVE_CHECK_MISSED", label = "Missed a check-in", category = AuditEventCategory.LIFE_CHECK)

        add("RECOVERY_INITIATED", "RECOVERY_STARTED", label = "Started account recovery", category = AuditEventCategory.RECOVERY)
        add("RECOVERY_COMPLETED", label = "Completed account recovery", category = AuditEventCategory.RECOVERY)

        add("PASSWORD_CHANGED", label = "Changed your password", category = AuditEventCategory.SECURITY)
        add("MFA_ENABLED", "TOTP_ENABLED", label = "Turned on two-factor", category = AuditEventCategory.SECURITY)
        add("MFA_DISABLED", "TOTP_DISABLED", label = "Turned off two-factor", category = AuditEventCategory.SECURITY)
        add("DEVICE_REVOKED", label = "Signed out a device", category = AuditEventCategory.SECURITY)

        add("PROFILE_UPDATED", label = "Updated your profile", category = AuditEventCategory.ACCOUNT)
    }

    /**
     * The set is normalized with the same key function as the lookup, so a stored "TOKEN_REFRESH"
     * matches a query of " token_refresh ".
     */
    private val internalEventTypes: Set<String> = setOf(
        "TOKEN_REFRESH", "TOKEN_REFRESHED", "SESSION_REFRESH", "SESSION_HEARTBEAT",
        "AUDIT_LOG_VIEWED", "AUDIT_LOG_EXPORTED", "RATE_LIMIT_EXCEEDED",
        "HEALTH_CHECK", "KEY_USAGE",
    ).mapTo(mutableSetOf()) { it.key() }

    fun displayFor(eventType: String): AuditEventDisplay? = curatedDisplays[eventType.key()]

    /**
     * For example, "vault_item_added" resolves to VAULT, while an uncurated type such as "LOGIN"
     * falls back to ACTIVITY.
     */
    fun categoryFor(eventType: String): AuditEventCategory =
        displayFor(eventType)?.category ?: AuditEventCategory.ACTIVITY

    fun iconFor(eventType: String): MelreDorIcon = displayFor(eventType)?.icon ?: AuditEventCategory.ACTIVITY.icon

    fun isInternal(eventType: String): Boolean = internalEventTypes.contains(eventType.key())

    /**
     * Trims first and then uppercases, so " mfa_enabled\n" becomes "MFA_ENABLED".
     */
    private fun String.key(): String = trim().uppercase()
}
