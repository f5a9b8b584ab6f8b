/*
 * Reports an operation's outcome as a success flag plus an optional message.
 */
package com.melredor.android.feature.rules

data class RuleOperationResponse(
    val success: Boolean,
    val message: String? = null,
)
