/*
 * Holds one shared instance of the spacing, radius and touch-target scales, the elevation levels,
 * and the color roles that mark secure states.
 */
package com.melredor.android.core.design

object MelreDorDesignTokens {
    val spacing: MelreDorSpacingScale = MelreDorSpacingScale()
    val radius: MelreDorRadiusScale = MelreDorRadiusScale()
    val touchTargets: MelreDorTouchTargetPolicy = MelreDorTouchTargetPolicy()

    /**
     * Listed from lowest to highest, and both the tonal and shadow values grow at each step.
     */
    val elevations: List<MelreDorElevationToken> = listOf(
        MelreDorElevationToken(name = "flat", tonalDp = 0, shadowDp = 0),
        MelreDorElevationToken(name = "raised", tonalDp = 1, shadowDp = 2),
        MelreDorElevationToken(name = "floating", tonalDp = 2, shadowDp = 6),
    )

    /**
     * This set is used for membership checks, so the order of its entries carries no meaning.
     */
    val secureStateRoles: Set<MelreDorColorRole> = setOf(
        MelreDorColorRole.Primary,
        MelreDorColorRole.Secure,
        MelreDorColorRole.Sealed,
        MelreDorColorRole.Warning,
        MelreDorColorRole.Danger,
    )
}
