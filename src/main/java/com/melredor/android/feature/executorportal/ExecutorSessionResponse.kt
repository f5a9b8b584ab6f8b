package com.melredor.android.feature.executorportal

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** OTP-verify response. */
@JsonClass(generateAdapter = true)
data class ExecutorSessionResponse(
    @Json(name = "token") val token: String? = null,
    @Json(name = "ownerUserId") val ownerUserId: String? = null,
    @Json(name = "email") val email: String? = null,
)
