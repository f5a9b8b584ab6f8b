/*
 * Turns eight independent probe calls into one Command Center state. aggregate calls each probe
 * once through safe, so a thrown exception becomes a Failure just like a returned one. Each result
 * then feeds one display tile and, for five of them, a readiness criterion. score counts only
 * criteria whose probe answered, so a failed probe changes neither the met count nor the
 * denominator. No state is kept between calls, and every call runs all probes again in sequence.
 */
package com.melredor.android.feature.commandcenter

import com.melredor.android.core.network.ApiResult

/**
 * Pure aggregation from independent probes into the Command Center state plus
 * readiness score. Written as a pure FUNCTION over the probe results: a failed
 * probe becomes an honest "unavailable" tile — it is NEVER coerced to 0 and
 * never fabricated.
 */
object CommandCenterAggregator {
    /**
     * Each probe result is read once and shared by its tile and its criterion, so the two always
     * agree within one state.
     */
    fun aggregate(probe: CommandCenterProbe): CommandCenterState {
        val vault = probe.safe { vaultItemCount() }
        val docs = probe.safe { documentsExpiringCount() }
        val nominees = probe.safe { nomineeCount() }
        val lifecheck = probe.safe { lifeCheckConfigured() }
        val notifs = probe.safe { unreadNotificationCount() }
        val assets = probe.safe { pendingAssetCount() }
        val verification = probe.safe { hasActiveVerificationCase() }
        val keyrelease = probe.safe { keyReleaseGrantCount() }

        // This list order is the tile order, with one tile for each CommandTileId entry.
        val tiles = listOf(
            countTile(CommandTileId.VAULT, vault),
            countTile(CommandTileId.DOCUMENTS, docs),
            countTile(CommandTileId.NOMINEES, nominees),
            boolTile(CommandTileId.LIFE_CHECK, lifecheck, on = "Configured", off = "Not set up"),
            countTile(CommandTileId.NOTIFICATIONS, notifs),
            countTile(CommandTileId.ASSETS, assets),
            boolTile(CommandTileId.VERIFICATION, verification, on = "Active", off = "None"),
            countTile(CommandTileId.KEY_RELEASE, keyrelease),
        )

        // Unread notifications and pending assets appear only as tiles and never affect the score.
        val criteria = listOf(
            criterion("Has vault items", vault) { it > 0 },
            criterion("Has nominees", nominees) { it > 0 },
            criterion("Life Check configured", lifecheck) { it },
            criterion("No expiring documents", docs) { it == 0 },
            // Emergency access path = grants OR an active verification case.
            emergencyPathCriterion(keyrelease, verification),
        )
        return CommandCenterState(tiles, score(criteria))
    }

    private fun score(criteria: List<ReadinessCriterion>): ReadinessScore {
        val evaluable = criteria.count { it.evaluable }
        val met = criteria.count { it.evaluable && it.met }
        // Example: one probe failed, so four criteria are evaluable, and three met gives
        // round(75.0) = 75; two met out of three gives 66.67, rounded to 67. When nothing is
        // evaluable the score is 0.
        val percent = if (evaluable == 0) 0 else Math.round(met * 100.0 / evaluable).toInt()
        return ReadinessScore(percent, met, evaluable, criteria)
    }

    /**
     * The star projection lets both Int and Long probes use this path. A successful zero still
     * renders as "0", unlike a failure.
     */
    private fun countTile(id: CommandTileId, result: ApiResult<*>): CommandTile = when (result) {
        is ApiResult.Success -> CommandTile(id, (result.value as Number).toString(), available = true)
        is ApiResult.Failure -> CommandTile(id, CommandTile.UNAVAILABLE, available = false)
    }

    private fun boolTile(
        id: CommandTileId,
        result: ApiResult<Boolean>,
        on: String,
        off: String,
    ): CommandTile = when (result) {
        is ApiResult.Success -> CommandTile(id, if (result.value) on else off, available = true)
        is ApiResult.Failure -> CommandTile(id, CommandTile.UNAVAILABLE, available = false)
    }

    private fun <T> criterion(
        label: String,
        result: ApiResult<T>,
        met: (T) -> Boolean,
    ): ReadinessCriterion = when (result) {
        is ApiResult.Success -> ReadinessCriterion(label, met(result.value), evaluable = true)
        // Unknown counts honestly: not met, but excluded from the denominator.
        is ApiResult.Failure -> ReadinessCriterion(label, false, evaluable = false)
    }

    private fun emergencyPathCriterion(
        grants: ApiResult<Int>,
        verification: ApiResult<Boolean>,
    ): ReadinessCriterion {
        val label = "Has emergency access path"
        // g is null when the grants probe failed; otherwise it says whether any grant exists.
        // Example: failed grants plus an active verification case is evaluable and met, while zero
        // grants plus a failed verification probe is evaluable but not met.
        val g = (grants as? ApiResult.Success)?.value?.let { it > 0 }
        val v = (verification as? ApiResult.Success)?.value
        if (g == null && v == null) return ReadinessCriterion(label, false, evaluable = false)
        return ReadinessCriterion(label, met = (g == true) || (v == true), evaluable = true)
    }

    /**
     * Being inline with the probe as receiver, the lambda calls probe methods directly. It catches
     * every Throwable, and a null message falls back to the same text as CommandTile.UNAVAILABLE.
     */
    private inline fun <T> CommandCenterProbe.safe(call: CommandCenterProbe.() -> ApiResult<T>): ApiResult<T> =
        try {
            call()
        } catch (t: Throwable) {
            // Never crash the Command Center on one bad probe: it degrades to an
            // honest "unavailable" tile.
            ApiResult.Failure(t.message ?: "unavailable")
        }
}
