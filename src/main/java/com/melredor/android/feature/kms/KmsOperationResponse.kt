/*
 * Generic success-and-message reply that KmsRepository.revokeKey decodes from the server.
 */
package com.melredor.android.feature.kms

data class KmsOperationResponse(
    val success: Boolean,
    val message: String,
)
