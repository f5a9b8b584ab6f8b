/*
 * Sends the user's email under user_email, together with the contacts to register.
 */
package com.melredor.android.feature.recovery

import com.squareup.moshi.Json

data class RegisterRecoveryContactsRequest(
    @Json(name = "user_email") val userEmail: String,
    val contacts: List<RecoveryContactInput>
)
