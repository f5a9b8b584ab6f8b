package com.melredor.android.core.design

/** Shape scale. Values are plain dp-like integers. */
data class MelreDorRadiusScale(
    val compact: Int = 8,
    val medium: Int = 14,
    val large: Int = 22,
    val pill: Int = 999,
) {
    /**
     * Not a constructor property, so equals and hashCode ignore it.
     */
    val orderedValues: List<Int> = listOf(compact, medium, large, pill)
}
