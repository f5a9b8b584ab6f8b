/*
 * Moshi maps the snake_case keys of a verify reply; both contact counts default to zero.
 */
package com.melredor.android.feature.recovery

import com.squareup.moshi.Json

data class RecoveryVerifyResponse(
    @Json(name = "recovery_id") val recoveryId: String,
    val status: String? = null,
    @Json(name = "contacts_requested") val contactsRequested: Int = 0,
    @Json(name = "contacts_required") val contactsRequired: Int = 0
)
