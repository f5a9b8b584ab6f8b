/*
 * Lists payment method strings with an optional currency; methods defaults to empty.
 */
package com.melredor.android.feature.billing

data class PaymentMethodsSupported(
    val methods: List<String> = emptyList(),
    val currency: String? = null,
)
