package com.melredor.android.core.network

import java.util.Locale
import java.util.UUID

/**
 * Defaults assume the standard API envelope and a contract that must be checked against Swagger.
 */
internal fun endpoint(
    method: HttpMethod,
    path: String,
    authScope: AuthScope,
    bodyKind: BodyKind,
    family: EndpointFamily,
    responseShape: ResponseShape = ResponseShape.ApiEnvelope,
    verification: ContractVerification = ContractVerification.SwaggerRequired,
): EndpointSpec = EndpointSpec(
    method = method,
    path = path,
    authScope = authScope,
    bodyKind = bodyKind,
    family = family,
    contractVerification = verification,
    responseShape = responseShape,
)

/**
 * Never passes verification, so every template gets SwaggerRequired.
 */
internal fun template(
    method: HttpMethod,
    path: String,
    authScope: AuthScope,
    bodyKind: BodyKind,
    family: EndpointFamily,
    responseShape: ResponseShape = ResponseShape.ApiEnvelope,
): EndpointSpec = endpoint(
    method = method,
    path = path,
    authScope = authScope,
    bodyKind = bodyKind,
    family = family,
    responseShape = responseShape,
)

internal fun assetGroupPathSegment(assetGroup: String): String {
    // Locale.ROOT keeps case mapping independent of the device locale, so " cash_1 " always
    // becomes "CASH_1".
    val normalized = assetGroup.trim().uppercase(Locale.ROOT)
    require(normalized.matches(Regex("^[A-Z0-9_]{1,40}$"))) {
        "Asset group must be letters, digits or underscores."
    }
    return normalized
}

internal fun ownerProfilePathSegment(ownerId: String): String = safePathSegment("Owner id", ownerId)

/** Owner directory user ids must be UUIDs; the canonical form is returned. */
internal fun ownerDirectoryUserPathSegment(userId: String): String {
    val normalized = userId.trim()
    require(normalized.isNotBlank()) { "User id cannot be blank." }
    require(!normalized.contains('/')) { "User id cannot contain path separators." }
    // UUID.fromString throws IllegalArgumentException on non-UUID input, and toString gives the
    // lower-case canonical form, so case variants map to one segment.
    return UUID.fromString(normalized).toString()
}

/**
 * Returns the id unchanged. Zero and negative ids are rejected.
 */
internal fun positiveIdPathSegment(label: String, id: Long): Long {
    require(id > 0) { "$label must be a positive server id." }
    return id
}

internal fun uuidPathSegment(label: String, id: String): String {
    val normalized = id.trim()
    require(normalized.isNotBlank()) { "$label cannot be blank." }
    require(!normalized.contains('/')) { "$label cannot contain path separators." }
    // Returns the canonical UUID form.
    return UUID.fromString(normalized).toString()
}

internal fun legacyTypeKeyPathSegment(typeKey: String): String {
    val normalized = safePathSegment("Legacy type key", typeKey)
    // Length is measured after trimming.
    require(normalized.length <= 96) { "Legacy type key must be at most 96 characters." }
    // Keep the key bounded and free of separators or whitespace.
    require(normalized.all { it.isLetterOrDigit() || it == '.' || it == '_' || it == '-' }) {
        "Legacy type key may only contain letters, digits, dots, underscores and hyphens."
    }
    return normalized
}

internal fun verificationReferencePathSegment(caseReference: String): String {
    val normalized = safePathSegment("Verification case reference", caseReference)
    require(normalized.length <= 128) { "Verification case reference must be at most 128 characters." }
    return normalized
}

/**
 * Only trims and rejects blanks, separators and dot segments. Other characters pass through
 * unencoded, so narrower alphabets are checked by callers.
 */
internal fun safePathSegment(label: String, value: String): String {
    val normalized = value.trim()
    require(normalized.isNotBlank()) { "$label cannot be blank." }
    // Dot segments would resolve as the current or parent directory and change the request path.
    require(normalized != "." && normalized != "..") { "$label cannot be a relative path segment." }
    require('/' !in normalized && '\\' !in normalized) { "$label cannot contain path separators." }
    return normalized
}
