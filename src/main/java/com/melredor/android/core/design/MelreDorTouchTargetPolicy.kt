/*
 * Holds default touch target sizes in dp: 48 minimum, 56 preferred.
 */
package com.melredor.android.core.design

data class MelreDorTouchTargetPolicy(
    val minimumSizeDp: Int = 48,
    val preferredComfortSizeDp: Int = 56,
)
