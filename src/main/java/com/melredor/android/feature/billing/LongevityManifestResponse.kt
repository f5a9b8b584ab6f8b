/*
 * Wraps a LongevityManifest with its schema, plan code, item count and client encryption details.
 */
package com.melredor.android.feature.billing

/**
 * Without arguments, itemCount is 0 and manifest is null.
 */
data class LongevityManifestResponse(
    val schema: String? = null,
    val clientEncryption: LongevityClientEncryption? = null,
    val itemCount: Int = 0,
    val planCode: String? = null,
    val generatedAt: String? = null,
    val manifest: LongevityManifest? = null,
)
