/*
 * Turns readiness signals from a ReadinessProbe into one 0–100 confidence score and a single
 * next-step recommendation. Each probe call goes through safe, which turns a thrown exception into
 * a failed result, and then through map, which turns a failed result into a missing signal. The
 * vault signal merges two probe calls itself. Present signals are averaged by their integer
 * weights, so a missing one shrinks the denominator instead of pulling the score down. The
 * recommendation comes from the weakest present signal, and a fixed fallback result is returned
 * when nothing could be read.
 */
package com.melredor.android.feature.readiness

import com.melredor.android.core.network.ApiResult

/**
 * Device-side Protection Confidence score, computed from the signals behind
 * [ReadinessProbe]. A signal whose source fails or throws is left out of the
 * weighted score instead of being counted as 0, so the readiness screen never
 * ends up blank or crashed.
 */
object ProtectionEngine {

    fun evaluate(probe: ReadinessProbe): ProtectionConfidence {
        // The list always has six entries in a fixed order, and an entry is null when its source
        // failed or threw.
        val signals = listOf(
            map(safe(probe) { it.checkIn() }) { checkIn ->
                Signal(
                    weight = W_DAILY_PROTECTION,
                    value = when {
                        !checkIn.active -> 0.0
                        // An overdue check-in still earns partial credit, while an inactive one
                        // earns none.
                        checkIn.overdue -> 0.6
                        else -> 1.0
                    },
                    recommendation = when {
                        // A recommendation is produced only when the value is below 1.0, so an
                        // on-time check-in never competes for the next best action.
                        !checkIn.active -> ProtectionRecommendation(
                            title = "Turn on Daily Protection",
                            hint = "Without it, MelreDor can't watch over your family's inheritance.",
                            route = ROUTE_LIFE_CHECK
                        )
                        checkIn.overdue -> ProtectionRecommendation(
                            title = "Complete your Protection Check-In",
                            hint = "A quick check-in keeps your family's protection uninterrupted.",
                            route = ROUTE_LIFE_CHECK
                        )
                        else -> null
                    }
                )
            },
            map(safe(probe) { it.activityDaysAgo() }) { daysAgo ->
                Signal(
                    weight = W_ACTIVITY,
                    value = recencyScore(daysAgo),
                    recommendation = ProtectionRecommendation(
                        title = "Visit your vault regularly",
                        hint = "Recent activity strengthens your Protection Confidence.",
                        route = ROUTE_VAULT
                    )
                )
            },
            map(safe(probe) { it.nominees() }) { counts ->
                Signal(
                    weight = W_VERIFIED_NOMINEES,
                    value = if (counts.total == 0) 0.0 else counts.verified.toDouble() / counts.total,
                    recommendation = if (counts.total == 0) {
                        // With no nominees the ratio would divide by zero, so the value is forced
                        // to 0 and the add-nominee prompt is used instead; for example, 1 verified
                        // of 4 gives 0.25.
                        ProtectionRecommendation(
                            title = "Add your first nominee",
                            hint = "Family readiness starts with someone to protect.",
                            route = ROUTE_NOMINEES
                        )
                    } else {
                        ProtectionRecommendation(
                            title = "Verify your nominees",
                            hint = "Verified nominees can receive what you've protected, without delays.",
                            route = ROUTE_NOMINEES
                        )
                    }
                )
            },
            vaultPopulatedSignal(probe),
            map(safe(probe) { it.recentSecurityEventCount() }) { count ->
                Signal(
                    weight = W_NO_SECURITY_EVENTS,
                    value = when {
                        count == 0 -> 1.0
                        // One or two events give half credit, and three or more give none.
                        count <= 2 -> 0.5
                        else -> 0.0
                    },
                    recommendation = ProtectionRecommendation(
                        title = "Review your security health",
                        hint = "Recent security events need a quick look to keep protection strong.",
                        route = ROUTE_AUDIT
                    )
                )
            },
            map(safe(probe) { it.profileCompleteness() }) { fraction ->
                Signal(
                    weight = W_PROFILE,
                    value = fraction.coerceIn(0.0, 1.0),
                    recommendation = ProtectionRecommendation(
                        title = "Complete your profile",
                        hint = "A complete profile helps us protect and reach the right people.",
                        route = ROUTE_SETTINGS
                    )
                )
            }
        )

        // Worked example with all six signals present (weights total 100): check-in 1.0×25,
        // activity 14 days ago ≈0.696×15, 1 of 2 nominees verified 0.5×20, vault 0.5×15, no events
        // 1.0×15 and profile 0.8×10 sum to about 75.9, which rounds to 76.
        val available = signals.filterNotNull()
        // A failed source removes its weight from the denominator too, so without the nominee
        // signal the same other values give 65.9/80, which rounds to 82.
        val totalWeight = available.sumOf { it.weight }
        val weightedSum = available.sumOf { it.weight.toDouble() * it.value }
        // Math.round on a Double returns a Long, hence the toInt, and the zero-weight guard avoids
        // dividing by zero.
        val score = if (totalWeight == 0) 0
        else Math.round((weightedSum / totalWeight) * 100).toInt()

        // If no signal could be read, the score stays 0 and the user is
        // steered back to the Life Check flow.
        val confidence = if (totalWeight == 0) {
            ProtectionConfidence(
                score = 0,
                band = ProtectionBand.NEEDS_ATTENTION,
                topRecommendation = ProtectionRecommendation(
                    title = "We couldn't reach your protection signals",
                    hint = "Check your connection \u2014 your data is safe and encrypted.",
                    route = ROUTE_LIFE_CHECK
                ),
                signalsAvailable = 0,
                signalsTotal = 6
            )
        } else {
            // Picks the signal contributing least to the weighted sum among those short of full
            // credit; an overdue check-in at 0.6×25=15 loses to a profile at 0.8×10=8, so the
            // profile prompt wins, and the result is null when every present signal is at 1.0.
            val nextBestAction = available
                .filter { it.recommendation != null && it.value < 1.0 }
                .minByOrNull { it.value * it.weight }
                ?.recommendation
            ProtectionConfidence(
                score = score,
                band = ProtectionBand.of(score),
                topRecommendation = nextBestAction,
                signalsAvailable = available.size,
                signalsTotal = 6
            )
        }
        return confidence
    }

    // --- Vault presence, combined from the vault item count and the document list;
    // each source that has data counts for half of the signal. ---

    private fun vaultPopulatedSignal(probe: ReadinessProbe): Signal? {
        // Both sources are queried even if the first one fails, so either one alone keeps this
        // signal present.
        val vaultItems = safe(probe) { it.vaultItemCount() }
        val documents = safe(probe) { it.documentHaystacks() }
        val vaultHas = if (vaultItems is ApiResult.Success) vaultItems.value > 0 else null
        // A successful result holding a null list is treated like a failed source here.
        val docsHas = if (documents is ApiResult.Success) documents.value?.isNotEmpty() else null
        if (vaultHas == null && docsHas == null) return null
        // Each source that reports data adds half; for example, items but no documents gives 0.5,
        // and a failed source adds nothing to the value even though the signal is still present.
        val value = ((if (vaultHas == true) 1 else 0) + (if (docsHas == true) 1 else 0)) / 2.0
        return Signal(
            weight = W_VAULT_POPULATED,
            value = value,
            recommendation = ProtectionRecommendation(
                title = "Add to your protected vault",
                hint = "Your family inherits what you store \u2014 start with the essentials.",
                route = ROUTE_VAULT
            )
        )
    }

    /**
     * 1.0 = active within 7 days, 0.0 = null or >= 30 days ago, linear
     * decay in between.
     */
    private fun recencyScore(daysAgo: Int?): Double {
        if (daysAgo == null) return 0.0
        // Inside the 7-to-30 window the value falls by 1/23 per day; for example, 18 days gives 1
        // − 11/23 ≈ 0.52.
        return when {
            daysAgo <= 7 -> 1.0
            daysAgo >= 30 -> 0.0
            else -> 1.0 - ((daysAgo - 7).toDouble() / 23.0)
        }
    }

    /** Absent/unreachable signal \u2192 null (dropped from the weighted sum, NOT scored as 0). */
    private fun <T> map(result: ApiResult<T>, transform: (T) -> Signal): Signal? =
        if (result is ApiResult.Success) transform(result.value) else null

    /**
     * Catches Throwable rather than only Exception, so errors from a probe call also become a
     * Failure, and "unavailable" covers exceptions that have no message.
     */
    private fun <T> safe(probe: ReadinessProbe, probeCall: (ReadinessProbe) -> ApiResult<T>): ApiResult<T> =
        try {
            probeCall(probe)
        } catch (e: Throwable) {
            ApiResult.Failure(message = e.message ?: "unavailable")
        }

    // --- Navigation routes. ---
    private const val ROUTE_LIFE_CHECK = "lifecheck"
    private const val ROUTE_VAULT = "vault"
    private const val ROUTE_NOMINEES = "nominees"
    private const val ROUTE_AUDIT = "audit"
    private const val ROUTE_SETTINGS = "settings"

    /**
     * The six weights add up to 100, so when every signal is present the score is a plain weighted
     * percentage.
     */
    private const val W_DAILY_PROTECTION = 25
    private const val W_VERIFIED_NOMINEES = 20
    private const val W_VAULT_POPULATED = 15
    private const val W_ACTIVITY = 15
    private const val W_NO_SECURITY_EVENTS = 15
    private const val W_PROFILE = 10
    private const val SIGNAL_COUNT = 6

    /**
     * Holds one present signal, whose value the engine keeps between 0 and 1; recommendation is
     * null when no action applies.
     */
    private class Signal(
        val weight: Int,
        val value: Double,
        val recommendation: ProtectionRecommendation?
    )
}
