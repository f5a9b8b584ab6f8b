/*
 * Holds a profile's name and email, both defaulting to null.
 */
package com.melredor.android.feature.billing

data class LongevityProfile(
    val name: String? = null,
    val email: String? = null,
)
