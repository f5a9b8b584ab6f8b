/*
 * Reports how many contacts were registered, with an optional message.
 */
package com.melredor.android.feature.recovery

data class RegisterRecoveryContactsResponse(
    val registered: Int,
    val message: String? = null
)
