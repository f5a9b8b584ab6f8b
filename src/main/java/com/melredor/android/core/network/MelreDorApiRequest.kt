package com.melredor.android.core.network

import java.lang.reflect.Type

/**
 * responseType defaults to responseClass; pass a full Type for generic responses such as lists.
 */
data class MelreDorApiRequest<T>(
    val endpoint: EndpointSpec,
    val responseClass: Class<T>,
    val responseType: Type = responseClass,
    val pathParameters: Map<String, String> = emptyMap(),
    val queryParameters: Map<String, String?> = emptyMap(),
    val jsonBody: String? = null,
    val idempotencyKey: String? = null,
    val additionalHeaders: Map<String, String> = emptyMap(),
)
