/*
 * Contract for acknowledging a purchase by token and reporting success.
 */
package com.melredor.android.feature.billing

interface Acknowledger {
    fun acknowledge(purchaseToken: String): Boolean
}
