package com.melredor.android.core.network

import java.lang.reflect.Type

/**
 * responseParameterizedType defaults to responseType; pass a full Type for generic responses such as lists.
 */
data class MelreDorApiRequest<T>(
    val endpoint: EndpointSpec,
    val responseType: Class<in T>,
    val responseParameterizedType: Type = responseType,
    val pathParameters: Map<String, String> = emptyMap(),
    val queryParameters: Map<String, String?> = emptyMap(),
    val bodyJson: String? = null,
    val idempotencyKey: String? = null,
    val additionalHeaders: Map<String, String> = emptyMap(),
)
