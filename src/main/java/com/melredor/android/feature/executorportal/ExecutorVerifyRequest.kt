/*
 * Moshi request body that sends ownerUserId, email and otp under those exact JSON keys to verify
 * an executor.
 */
package com.melredor.android.feature.executorportal

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class ExecutorVerifyRequest(
    @Json(name = "ownerUserId") val ownerUserId: String,
    @Json(name = "email") val email: String,
    @Json(name = "otp") val otp: String,
)
