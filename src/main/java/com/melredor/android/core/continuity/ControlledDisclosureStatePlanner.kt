package com.melredor.android.core.continuity

import java.util.UUID

/**
 * Method name and path joined by a space, for example "POST /shares".
 */
internal val ControlledDisclosureRoutePlan.signature: String
    get() = "${endpoint.method.name} ${endpoint.path}"

internal fun requireUuid(label: String, value: String) {
    require(isUuid(value)) { "$label must be a UUID." }
}

/**
 * Input is trimmed first, so a UUID padded with spaces still passes.
 */
internal fun isUuid(value: String): Boolean =
    runCatching { UUID.fromString(value.trim()) }.isSuccess

/**
 * Only checks for non-blank text containing '@' and no slash or backslash.
 */
internal fun isValidEmail(value: String): Boolean {
    val normalized = value.trim()
    return normalized.isNotBlank() &&
        '@' in normalized &&
        !hasPathSeparator(normalized)
}

internal fun hasPathSeparator(value: String): Boolean = '/' in value || '\\' in value
