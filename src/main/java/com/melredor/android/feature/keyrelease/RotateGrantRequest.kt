/*
 * Bundles a DepositKeysRequest with an optional expiry day count and a reason.
 */
package com.melredor.android.feature.keyrelease

data class RotateGrantRequest(
    val keys: DepositKeysRequest,
    val expiryDays: Int? = null,
    val reason: String? = null,
)
