package com.melredor.android.feature.portal

/** A bereavement resource with an optional title, body and link. */
data class BereavementResource(
    val title: String? = null,
    val body: String? = null,
    val url: String? = null,
)
