/*
 * Pairs a success flag with a message that stays null unless given.
 */
package com.melredor.android.feature.auth

data class OperationResponse(
    val success: Boolean,
    val message: String? = null
)
