package com.melredor.android.feature.developer

/** Response returned when an API key is created, carrying the raw key. */
data class CreatedApiKeyResponse(val key: ApiKeyResponse, val apiKey: String)
