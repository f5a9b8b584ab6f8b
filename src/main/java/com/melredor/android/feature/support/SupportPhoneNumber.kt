/*
 * Holds one support phone entry. All four fields are optional strings that default to null.
 */
package com.melredor.android.feature.support

data class SupportPhoneNumber(
    val countryCode: String? = null,
    val countryName: String? = null,
    val phoneNumber: String? = null,
    val label: String? = null,
)
