/*
 * Maps each action style to the color role that fills it. All four styles keep the shared minimum
 * touch target from the design tokens.
 */
package com.melredor.android.core.design

enum class MelreDorActionStyle(
    val colorRole: MelreDorColorRole,
    val minTouchTargetDp: Int = MelreDorDesignTokens.touchTargets.minimumSizeDp,
) {
    Primary(MelreDorColorRole.Primary),
    Secondary(MelreDorColorRole.SurfaceMuted),
    Destructive(MelreDorColorRole.Danger),
    Quiet(MelreDorColorRole.Surface),
}
