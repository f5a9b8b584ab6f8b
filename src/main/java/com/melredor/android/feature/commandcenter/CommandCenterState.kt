package com.melredor.android.feature.commandcenter

/** Honest aggregate: tiles + readiness score. */
data class CommandCenterState(
    val tiles: List<CommandTile>,
    val readiness: ReadinessScore,
)
