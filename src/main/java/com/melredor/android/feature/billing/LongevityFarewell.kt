package com.melredor.android.feature.billing

/** 明文 farewell。 */
data class LongevityFarewell(
    val contactName: String? = null,
    val subject: String? = null,
    val body: String? = null,
    val deliverOn: String? = null,
)
