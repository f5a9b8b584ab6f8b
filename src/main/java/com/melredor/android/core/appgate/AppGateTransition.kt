package com.melredor.android.core.appgate

/** Result of applying [MelreDorAppGateEvent] to a snapshot. */
data class AppGateTransition(
    val snapshot: MelreDorAppGateSnapshot,
    val effects: Set<AppGateEffect> = emptySet(),
)
