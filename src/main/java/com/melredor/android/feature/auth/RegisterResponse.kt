/*
 * Registration reply with required userId, email and status and an optional message.
 */
package com.melredor.android.feature.auth

data class RegisterResponse(
    val userId: Long,
    val email: String,
    val status: String,
    val message: String? = null
)
