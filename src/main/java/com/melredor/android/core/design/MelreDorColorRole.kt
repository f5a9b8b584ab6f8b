/*
 * Pairs each color role with a fill color and the content color drawn on top of it, both packed as
 * ARGB in a Long.
 */
package com.melredor.android.core.design

enum class MelreDorColorRole(
    val argb: Long,
    val contentArgb: Long,
) {
    Canvas(0xFF0B0B0E, 0xFFF5F5F7),
    Surface(0xFF16161C, 0xFFF5F5F7),
    SurfaceMuted(0xFF1E1E26, 0xFFC4C4D0),
    Primary(0xFF6E93D6, 0xFF07070A),
    PrimaryPressed(0xFF587CBE, 0xFF07070A),
    Accent(0xFFE6B450, 0xFF1A1405),
    Success(0xFF4FBF95, 0xFF06170F),
    Warning(0xFFE8A33D, 0xFF2A1F05),
    Danger(0xFFF0736A, 0xFF2A0906),
    Secure(0xFF9EBDEE, 0xFF08101F),
    Info(0xFF8FB6F0, 0xFF07111F),
    /**
     * Sealed draws its content in the same value that Accent uses as its fill.
     */
    Sealed(0xFF241E10, 0xFFE6B450),
}
