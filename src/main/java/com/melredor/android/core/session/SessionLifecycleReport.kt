/*
 * Sorts result effects into per-status sets that are built once at creation; duplicates collapse,
 * and one effect may appear in several sets.
 */
package com.melredor.android.core.session

import com.melredor.android.core.appgate.AppGateEffect

data class SessionLifecycleReport(
    val results: List<SessionLifecycleEffectResult>,
) {
    val failedEffects: Set<AppGateEffect> =
        results
            .filter { it.status == SessionLifecycleEffectStatus.Failed }
            .map { it.effect }
            .toSet()

    val deferredEffects: Set<AppGateEffect> =
        results
            .filter { it.status == SessionLifecycleEffectStatus.Deferred }
            .map { it.effect }
            .toSet()

    val appliedEffects: Set<AppGateEffect> =
        results
            .filter { it.status == SessionLifecycleEffectStatus.Applied }
            .map { it.effect }
            .toSet()

    /**
     * Deferred effects don't count as failure, and an empty result list also gives true.
     */
    val isSuccessful: Boolean = failedEffects.isEmpty()
}
