/*
 * Carries the parsed coverage-gap response as three need-and-gap pairs, each defaulting to zero.
 */
package com.melredor.android.feature.insurance

data class CoverageGapResult(
    val dimeNeed: Long = 0,
    val dimeGap: Long = 0,
    val hlvNeed: Long = 0,
    val hlvGap: Long = 0,
    val tenXNeed: Long = 0,
    val tenXGap: Long = 0,
)
