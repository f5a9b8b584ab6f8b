package com.melredor.android.feature.developer

/** A public API key's server-visible metadata, without the raw secret. */
data class ApiKeyResponse(
    val id: Long,
    val label: String,
    val keyPrefix: String,
    val scopes: String? = null,
    val status: ApiKeyStatus,
    val lastUsedAt: String? = null,
    val createdAt: String? = null
)
