package com.melredor.android.core.contacts

import java.util.UUID

// Sensitive field names normalized to lowercase letters and digits only.
private val ContactsNomineesSensitiveKeys: Set<String> =
    ContactsNomineesStatePlanner.sensitiveResponseFields
        .mapTo(LinkedHashSet()) { field ->
            field.filter { character -> character.isLetterOrDigit() }
                .lowercase()
        }

/**
 * Drops any entry with the same id and appends the new one, so an updated contact moves to the
 * end. A null contact returns the list unchanged.
 */
private fun List<OwnerContactSummary>.upsert(
    contact: OwnerContactSummary?
): List<OwnerContactSummary> =
    if (contact == null) this else filterNot { existing -> existing.id == contact.id } + contact

/**
 * Same replace-then-append rule as for contacts, keyed on nominee id.
 */
private fun List<OwnerNomineeSummary>.upsert(
    nominee: OwnerNomineeSummary?
): List<OwnerNomineeSummary> =
    if (nominee == null) this else filterNot { existing -> existing.id == nominee.id } + nominee

// Masks the values of sensitive JSON string fields first, then of sensitive key=value pairs.
private fun String.redactContactsNomineesFields(): String {
    return ContactsNomineesJsonFieldPattern.replace(this) { match ->
        val key = match.groupValues[1]
        if (key.isContactsNomineesSensitiveKey()) {
            "\"$key\":\"[REDACTED]\""
        } else {
            match.value
        }
    }.let { sanitized ->
        ContactsNomineesKeyValuePattern.replace(sanitized) { match ->
            val key = match.groupValues[1]
            if (key.isContactsNomineesSensitiveKey()) "$key=[REDACTED]" else match.value
        }
    }
}

/**
 * Normalizes the key the same way as the sensitive set, so "access_token" and "Access-Token" both
 * become "accesstoken".
 */
private fun String.isContactsNomineesSensitiveKey(): Boolean =
    ContactsNomineesSensitiveKeys.contains(
        filter { character -> character.isLetterOrDigit() }
            .lowercase()
    )

/**
 * Matches only string values without escaped quotes. Numeric, boolean and nested values are not
 * masked.
 */
private val ContactsNomineesJsonFieldPattern =
    Regex("\"([A-Za-z][A-Za-z0-9_.-]*)\"\\s*:\\s*\"[^\"]*\"")

private val ContactsNomineesKeyValuePattern =
    Regex("\\b([A-Za-z][A-Za-z0-9_.-]*)=([^,;\\s]+)")

/**
 * Surrounding whitespace is ignored. A parse failure returns false instead of throwing.
 */
private fun isUuid(value: String): Boolean =
    runCatching { UUID.fromString(value.trim()) }.isSuccess
