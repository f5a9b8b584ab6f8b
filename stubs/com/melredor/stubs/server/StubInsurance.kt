// Stands in for the MelreDor REST server the app talks to: the life-cover calculator (POST
// /api/v1/insurance/coverage-gap), worked out from the figures sent. Three methods, each a need and its gap (the
// need less existing cover and savings, never below zero):
// - DIME: debt + income for the years to retirement + mortgage + education fund;
// - HLV (human life value): the income for each year to retirement, growing at incomeGrowth a year and discounted
//   at discountRate (both fractions: 0.05 is 5%) back to today;
// - 10x: ten times the annual income.
package com.melredor.stubs.server

import kotlin.math.pow
import kotlin.math.roundToLong

internal class StubInsurance {
    fun handle(call: StubCall): StubResult? {
        if (!call.is_("POST", "/api/v1/insurance/coverage-gap")) return null
        val b = call.json
        fun amount(name: String) = (b[name] as? Number)?.toLong() ?: 0L
        fun rate(name: String) = (b[name] as? Number)?.toDouble() ?: 0.0
        val income = amount("annualIncome")
        val years = amount("yearsToRetirement").toInt()
        val growth = rate("incomeGrowth")
        val discount = rate("discountRate")
        val figures = listOf("debt", "annualIncome", "mortgage", "educationFund", "savings", "existingCover").associateWith(::amount)
        if (figures.values.any { it < 0 } || years < 0 || growth < 0 || discount < 0) {
            throw StubError(422, "VALIDATION_FAILED", "Figures, years and rates can't be negative")
        }
        val resources = amount("existingCover") + amount("savings")
        val dime = amount("debt") + income * years + amount("mortgage") + amount("educationFund")
        val hlv = (1..years).sumOf { t -> income * (1 + growth).pow(t - 1) / (1 + discount).pow(t) }.roundToLong()
        val tenX = income * 10
        fun gap(need: Long) = (need - resources).coerceAtLeast(0)
        return StubResult.Json(linkedMapOf(
            "dimeNeed" to dime, "dimeGap" to gap(dime), "hlvNeed" to hlv, "hlvGap" to gap(hlv), "tenXNeed" to tenX, "tenXGap" to gap(tenX),
        ))
    }
}
