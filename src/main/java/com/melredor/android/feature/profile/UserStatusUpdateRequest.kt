/*
 * Status change request holding the status as a plain string and an optional reason that defaults
 * to null.
 */
package com.melredor.android.feature.profile

data class UserStatusUpdateRequest(
    val status: String,
    val reason: String? = null,
)
