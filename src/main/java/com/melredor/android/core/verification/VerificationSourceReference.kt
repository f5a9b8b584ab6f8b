/*
 * Names the repository, path and symbol cited as a plan's backend evidence.
 */
package com.melredor.android.core.verification

data class VerificationSourceReference(
    val repository: String,
    val path: String,
    val symbol: String,
)
