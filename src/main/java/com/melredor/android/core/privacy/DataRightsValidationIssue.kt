/*
 * Pairs a data-rights validation code with a message string.
 */
package com.melredor.android.core.privacy

data class DataRightsValidationIssue(
    val code: DataRightsValidationCode,
    val message: String,
)
