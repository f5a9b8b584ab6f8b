/*
 * Wraps payment method names, rejects blank entries, and answers membership checks that ignore
 * case and surrounding spaces.
 */
package com.melredor.android.core.billing

data class BillingPaymentMethodsSummary(
    val supportedMethods: Set<String>
) {
    init {
        require(supportedMethods.none { it.trim().isEmpty() }) { "Billing payment method values cannot be blank." }
    }

    val normalizedMethods: Set<String>
        get() = supportedMethods.mapTo(linkedSetOf()) { it.trim().uppercase() }

    /**
     * Builds the normalized set again on every call, so " card " matches a stored "CARD".
     */
    fun supports(method: String): Boolean {
        return method.trim().uppercase() in normalizedMethods
    }
}
