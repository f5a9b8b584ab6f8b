/*
 * Turns an amount held in hundredths of a unit into text: a currency symbol followed by the
 * amount, with the symbol chosen from the currency code.
 */
package com.melredor.android.feature.billing

object BillingMoney {
    fun format(minorUnits: Long, currency: String?): String {
        val major = minorUnits.toDouble() / MINOR_UNITS_PER_MAJOR
        // Whole amounts drop their decimals, so 10000 with INR gives ₹100, while 12345 gives
        // ₹123.45.
        val amount = if (major == major.toLong().toDouble()) {
            major.toLong().toString()
        } else {
            String.format("%.2f", major)
        }
        return "${symbolFor(currency)}$amount"
    }

    /**
     * Matching ignores case; null or blank gives ₹, and an unknown code prints as given plus a
     * space, e.g. "jpy 5".
     */
    fun symbolFor(currency: String?): String =
        when (currency?.uppercase()) {
            "INR", "" -> "₹"
            "USD" -> "$"
            "EUR" -> "€"
            "GBP" -> "£"
            null -> "₹"
            else -> "$currency "
        }

    private const val MINOR_UNITS_PER_MAJOR = 100.0
}
