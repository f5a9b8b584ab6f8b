/*
 * Holds the figures serialized as the coverage-gap request body; each field defaults to zero when
 * omitted.
 */
package com.melredor.android.feature.insurance

data class CoverageGapInputs(
    val debt: Long = 0,
    val annualIncome: Long = 0,
    val yearsToRetirement: Int = 0,
    val mortgage: Long = 0,
    val educationFund: Long = 0,
    val savings: Long = 0,
    val existingCover: Long = 0,
    val incomeGrowth: Double = 0.0,
    val discountRate: Double = 0.0,
)
