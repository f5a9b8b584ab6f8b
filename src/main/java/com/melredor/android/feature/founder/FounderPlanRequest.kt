/*
 * Both the title and the recipient specs are required and have no defaults.
 */
package com.melredor.android.feature.founder

data class FounderPlanRequest(
    val title: String,
    val recipients: List<FounderRecipientSpec>
)
