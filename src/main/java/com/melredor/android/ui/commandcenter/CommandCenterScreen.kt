/*
 * Builds the Command Center home screen by turning each repository's result into a count or a
 * flag, aggregating those once off the main thread and drawing the result. Repository calls go
 * through the probe, whose ApiResult values are collapsed by the private adapters at the end of
 * the file. CommandCenterAggregator.aggregate then reads the probe, and its CommandCenterState is
 * stored in a Compose state holder. A null state means the screen is still loading. Once the state
 * is set, the screen shows the readiness hero card, the breakdown of criteria and two groups of
 * tiles that navigate through onNavigate.
 */
package com.melredor.android.ui.commandcenter

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.release.grantOpensNow
import com.melredor.android.feature.assets.AssetsRepository
import com.melredor.android.feature.commandcenter.CommandCenterAggregator
import com.melredor.android.feature.commandcenter.CommandCenterProbe
import com.melredor.android.feature.commandcenter.CommandCenterState
import com.melredor.android.feature.commandcenter.CommandTile
import com.melredor.android.feature.commandcenter.CommandTileId
import com.melredor.android.feature.documents.DocumentsRepository
import com.melredor.android.feature.keyrelease.KeyReleaseRepository
import com.melredor.android.feature.lifecheck.LifeCheckRepository
import com.melredor.android.feature.nominees.NomineesRepository
import com.melredor.android.feature.notifications.NotificationsRepository
import com.melredor.android.feature.vault.VaultRepository
import com.melredor.android.feature.verification.VerificationRepository
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorHeroCard
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorStepEntry
import com.melredor.android.ui.design.MelreDorStepState
import com.melredor.android.ui.design.MelreDorStepsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Tiles that count records the owner keeps, grouped above the others. */
private val RECORD_GROUP =
    setOf(CommandTileId.VAULT, CommandTileId.DOCUMENTS)

/**
 * The Command Center home.
 * Shows the readiness score, then tile groups routing into the capability sections.
 */
@Composable
fun CommandCenterScreen(
    vaultRepository: VaultRepository,
    documentsRepository: DocumentsRepository,
    nomineesRepository: NomineesRepository,
    lifeCheckRepository: LifeCheckRepository,
    notificationsRepository: NotificationsRepository,
    assetsRepository: AssetsRepository,
    verificationRepository: VerificationRepository,
    keyReleaseRepository: KeyReleaseRepository,
    onNavigate: (route: String) -> Unit,
) {
    // Adapt the repositories to the probe the aggregator reads.
    val probe = remember {
        // remember has no keys, so the probe keeps the repositories from the first composition
        // even if later ones pass different instances. Each member calls its repository and
        // returns an ApiResult, so a failure reaches the aggregator unchanged instead of becoming
        // zero or false.
        object : CommandCenterProbe {
            /**
             * This size() is the ApiResult extension below, not List.size, so it yields
             * ApiResult<Int>.
             */
            override fun vaultItemCount() = vaultRepository.listItems().size()
            override fun documentsExpiringCount() = documentsRepository.listExpiring().size()
            override fun nomineeCount() = nomineesRepository.listCurrentOwnerNominees().size()
            /**
             * Counts as configured whenever getSettings succeeds, whatever the settings contain.
             */
            override fun lifeCheckConfigured() = lifeCheckRepository.getSettings().present()
            override fun unreadNotificationCount() = notificationsRepository.unreadCount()
            override fun pendingAssetCount() = assetsRepository.listPending().size()
            /**
             * True when the owner has at least one case, whatever its status.
             */
            override fun hasActiveVerificationCase() =
                verificationRepository.listCurrentOwnerCases().nonEmpty()
            override fun keyReleaseGrantCount() =
                keyReleaseRepository.listCurrentOwnerGrants().countWhere {
                    // Counts only grants that open now. For example, three grants of which one
                    // passes grantOpensNow give Success(1).
                    grantOpensNow(it.status, it.expiresAt, it.releaseCondition)
                }
        }
    }

    // Aggregate off the main thread; null while loading.
    var state by remember { mutableStateOf<CommandCenterState?>(null) }
    // The Unit key runs this once per entry into composition. The repository calls happen on the
    // IO dispatcher because they run synchronously inside the probe.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) { state = CommandCenterAggregator.aggregate(probe) }
    }

    // Copying the delegated var into a local val lets the compiler smart-cast it to non-null
    // inside the content lambda.
    val current = state
    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.command_center_eyebrow),
        title = stringResource(R.string.section_command_center),
        subtitle = "Everything at a glance — your readiness and a jump into every part of your legacy.",
        state = if (current == null) MelreDorScreenState.Loading else MelreDorScreenState.Content,
    ) {
        // While loading, the scaffold shows its Loading state, so nothing else is drawn.
        if (current == null) return@MelreDorScreenScaffold

        // Readiness score + criteria breakdown.
        MelreDorBlockColumn {
            // The percent fills both the text and the bar. For example, 65 shows "65%", gives
            // progress 0.65 and gets an orange badge.
            MelreDorHeroCard(
                label = stringResource(R.string.command_center_readiness_label),
                value = "${current.readiness.percent}%",
                subtitle = stringResource(
                    R.string.command_center_checks_met,
                    current.readiness.met,
                    current.readiness.evaluable,
                ),
                badge = readinessBadge(current.readiness.percent),
                progress = current.readiness.percent / 100f,
                progressLabel = stringResource(R.string.command_center_readiness_progress),
            )
            MelreDorStepsCard(
                title = stringResource(R.string.command_center_score_breakdown),
                steps = current.readiness.criteria.map { c ->
                    val status = when {
                        !c.evaluable -> stringResource(R.string.command_center_criterion_unchecked)
                        c.met -> stringResource(R.string.command_center_criterion_met)
                        else -> stringResource(R.string.command_center_criterion_not_met)
                    }
                    // This local state shadows the screen-level state var inside the lambda.
                    val state = when {
                        !c.evaluable -> MelreDorStepState.Todo
                        c.met -> MelreDorStepState.Done
                        else -> MelreDorStepState.Active
                    }
                    MelreDorStepEntry(title = c.label, subtitle = status, state = state)
                },
            )
        }

        // Tile groups. Record keepers first, then protect/release. Each tile
        // navigates to its capability section; unavailable tiles are shown in gray.
        val (record, release) = current.tiles.partition { it.id in RECORD_GROUP }
        // partition keeps the aggregator's tile order within each group. Vault and documents go to
        // the first group, and every other tile goes to the second.
        CommandTileGroup("Record & organise", record, onNavigate)
        CommandTileGroup("Protect & release", release, onNavigate)
    }
}

/** Badge tone + label for the readiness percent (thresholds 80/50). */
@Composable
private fun readinessBadge(percent: Int): Pair<String, MelreDorTone> = when {
    // The thresholds are inclusive: 80 is green, 79 is orange and 49 is red.
    percent >= 80 -> stringResource(R.string.command_center_badge_strong) to MelreDorTone.Green
    percent >= 50 -> stringResource(R.string.command_center_badge_improving) to MelreDorTone.Orange
    else -> stringResource(R.string.command_center_badge_at_risk) to MelreDorTone.Red
}

/** One labelled group of command tiles as linked rows in a block card. */
@Composable
private fun CommandTileGroup(
    title: String,
    tiles: List<CommandTile>,
    onNavigate: (route: String) -> Unit,
) {
    // An empty group draws nothing, not even its section title.
    if (tiles.isEmpty()) return
    MelreDorSectionTitle(title)
    MelreDorBlockColumn {
        // Unavailable tiles stay clickable and still navigate. Only their icon tone and trailing
        // value tone turn gray, and a null trailing tone leaves the row's default tone.
        MelreDorRowsCard(
            items = tiles.map { tile ->
                MelreDorRowItem(
                    title = tile.label,
                    icon = tileIcon(tile),
                    tone = if (tile.available) MelreDorTone.Blue else MelreDorTone.Gray,
                    trailingValue = tile.display,
                    trailingValueTone = if (tile.available) null else MelreDorTone.Gray,
                    onClick = { onNavigate(tile.route) },
                )
            },
        )
    }
}

/**
 * This when has no else branch, so a new tile id needs a branch here before the code compiles.
 */
private fun tileIcon(tile: CommandTile) = when (tile.id) {
    CommandTileId.VAULT -> MelreDorIcon.LOCK
    CommandTileId.DOCUMENTS -> MelreDorIcon.FILE
    CommandTileId.NOMINEES -> MelreDorIcon.USERS
    CommandTileId.LIFE_CHECK -> MelreDorIcon.HEART
    CommandTileId.NOTIFICATIONS -> MelreDorIcon.BELL
    CommandTileId.ASSETS -> MelreDorIcon.WALLET
    CommandTileId.VERIFICATION -> MelreDorIcon.SHIELD_CHECK
    CommandTileId.KEY_RELEASE -> MelreDorIcon.KEY
}

// --- Probe adapters: collapse an ApiResult into a count or flag; failures pass through. ---

private fun <T> ApiResult<List<T>>.size(): ApiResult<Int> = when (this) {
    is ApiResult.Success -> ApiResult.Success(value.size)
    is ApiResult.Failure -> this
}

/**
 * Keeps a failure as it is. On success it counts the matching elements, for example two of five
 * items match and the result is Success(2).
 */
private fun <T> ApiResult<List<T>>.countWhere(predicate: (T) -> Boolean): ApiResult<Int> = when (this) {
    is ApiResult.Success -> ApiResult.Success(value.count(predicate))
    is ApiResult.Failure -> this
}

/**
 * An empty successful list gives Success(false), which is not a failure.
 */
private fun <T> ApiResult<List<T>>.nonEmpty(): ApiResult<Boolean> = when (this) {
    is ApiResult.Success -> ApiResult.Success(value.isNotEmpty())
    is ApiResult.Failure -> this
}

/**
 * Any success maps to true, even when the value inside is empty.
 */
private fun <T> ApiResult<T>.present(): ApiResult<Boolean> = when (this) {
    is ApiResult.Success -> ApiResult.Success(true)
    is ApiResult.Failure -> this
}
