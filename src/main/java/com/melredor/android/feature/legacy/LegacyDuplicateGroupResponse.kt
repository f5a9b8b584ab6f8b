package com.melredor.android.feature.legacy

/** A group of objects sharing a content fingerprint and type key. */
data class LegacyDuplicateGroupResponse(
    val contentFingerprint: String? = null,
    val typeKey: String? = null,
    val objects: List<LegacyObjectResponse> = emptyList(),
)
