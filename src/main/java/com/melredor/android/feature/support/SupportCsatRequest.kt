/*
 * Carries a required integer rating and an optional comment that defaults to null.
 */
package com.melredor.android.feature.support

data class SupportCsatRequest(
    val rating: Int,
    val comment: String? = null,
)
