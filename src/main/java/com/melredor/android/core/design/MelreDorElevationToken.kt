/*
 * A named elevation level that pairs a tonal value with a shadow value.
 */
package com.melredor.android.core.design

data class MelreDorElevationToken(
    val name: String,
    val tonalDp: Int,
    val shadowDp: Int,
)
