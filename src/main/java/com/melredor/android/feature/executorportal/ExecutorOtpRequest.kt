/*
 * JSON body that requestOtp sends to ask for a one-time code for this owner and email.
 */
package com.melredor.android.feature.executorportal

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * With Moshi codegen, this class's JSON adapter is generated at compile time.
 */
@JsonClass(generateAdapter = true)
internal data class ExecutorOtpRequest(
    @Json(name = "ownerUserId") val ownerUserId: String,
    @Json(name = "email") val email: String,
)
