/*
 * Ranks severity levels from 0 upward and ties each one to a color role.
 */
package com.melredor.android.core.design

/** Ranked severity levels, each mapped to a color role. */
enum class MelreDorSeverity(
    val rank: Int,
    val colorRole: MelreDorColorRole,
) {
    Informational(rank = 0, colorRole = MelreDorColorRole.Info),
    Success(rank = 1, colorRole = MelreDorColorRole.Success),
    Warning(rank = 2, colorRole = MelreDorColorRole.Warning),
    Danger(rank = 3, colorRole = MelreDorColorRole.Danger),
    /**
     * Shares the Danger color role, so only rank separates it from Danger.
     */
    Critical(rank = 4, colorRole = MelreDorColorRole.Danger),
}
