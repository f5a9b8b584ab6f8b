/*
 * Declares three billing execution boundaries as plain enum constants without fields.
 */
package com.melredor.android.core.billing

enum class BillingExecutionBoundary {
    ViewOnly,
    AccountLinkedRestore,
    GooglePlayBillingVerification
}
