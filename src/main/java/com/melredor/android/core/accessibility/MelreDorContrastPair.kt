/*
 * Pairs a color role with its contrast ratio and derives text-size pass flags once, at
 * construction.
 */
package com.melredor.android.core.accessibility

import com.melredor.android.core.design.MelreDorColorRole

data class MelreDorContrastPair(
    val role: MelreDorColorRole,
    val contrastRatio: Double,
) {
    /**
     * Both thresholds are inclusive: 4.5 passes both, 3.0 passes only large text, and 2.9 passes
     * neither.
     */
    val passesNormalText: Boolean = contrastRatio >= 4.5
    val passesLargeText: Boolean = contrastRatio >= 3.0
}
