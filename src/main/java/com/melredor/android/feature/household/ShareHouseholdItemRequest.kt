/*
 * Requests sharing one item with a list of recipients. Scope is a plain string and the label is
 * optional.
 */
package com.melredor.android.feature.household

data class ShareHouseholdItemRequest(
    val itemRef: String,
    val label: String? = null,
    val scope: String,
    val recipients: List<HouseholdShareRecipient>,
)
