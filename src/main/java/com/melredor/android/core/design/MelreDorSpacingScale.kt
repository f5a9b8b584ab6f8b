/*
 * Holds spacing tokens as integers and gathers them into a single list.
 */
package com.melredor.android.core.design

/** Canonical spacing tokens. */
data class MelreDorSpacingScale(
    val hairline: Int = 1,
    val compact: Int = 4,
    val small: Int = 8,
    val medium: Int = 12,
    val large: Int = 16,
    val extraLarge: Int = 24,
    val section: Int = 32,
    val screen: Int = 40,
) {
    /**
     * Built once in declaration order; with the defaults this gives 1, 4, 8, 12, 16, 24, 32, 40.
     */
    val orderedValues: List<Int> = listOf(
        hairline,
        compact,
        small,
        medium,
        large,
        extraLarge,
        section,
        screen,
    )
}
