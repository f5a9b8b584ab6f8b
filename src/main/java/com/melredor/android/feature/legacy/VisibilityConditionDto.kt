package com.melredor.android.feature.legacy

/** A visibility rule on [field]; [in] is empty when the API omits it. */
public data class VisibilityConditionDto(
    val field: String,
    val `in`: List<String> = emptyList(),
)
