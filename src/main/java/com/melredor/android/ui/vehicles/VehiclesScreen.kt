/*
 * Lists the user's vehicles, with their insurance expiry shown as an attention flag, and opens a
 * vehicle when its row is tapped. A VehiclesViewModel is wired to the repository and the vault
 * key, loaded on Dispatchers.IO, and reports each new state through onStateChange into a Compose
 * state variable, which triggers recomposition. That state is mapped to a scaffold state (loading,
 * offline, error, empty or content). Content shows a count card, attention banners, one row per
 * vehicle and an add action. Extension helpers turn a Vehicle or an Expiry into the titles,
 * subtitles, tones and chip labels the rows and banners use.
 */
package com.melredor.android.ui.vehicles

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.legacy.Expiry
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.Vehicle
import com.melredor.android.feature.legacy.VehiclesContent
import com.melredor.android.feature.legacy.VehiclesState
import com.melredor.android.feature.legacy.VehiclesViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorHeroCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import com.melredor.android.ui.legacy.decryptOrLockedOrNull
import com.melredor.android.ui.legacy.decryptedValues
import com.melredor.android.ui.vault.rememberVaultDek
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Vehicles: one row per vehicle, insurance expiry framed as an attention
 * flag, drilling into detail. */
@Composable
fun VehiclesScreen(
    repository: LegacyObjectRepository,
    onOpenVehicle: (String) -> Unit,
    onAddVehicle: () -> Unit,
) {
    val vaultKey = rememberVaultDek()
    // Starts as Loading, so the scaffold shows its loading state until the view model's first
    // callback replaces it.
    var screenState by remember { mutableStateOf<VehiclesState>(VehiclesState.Loading) }
    val scope = rememberCoroutineScope()

    // Keyed on vaultKey, so a new key builds a fresh view model whose decrypt lambdas capture that
    // key instead of a stale one.
    val viewModel = remember(vaultKey) {
        VehiclesViewModel(
            typeDefinitionsCall = { repository.typeDefinitions() },
            objectsCall = { repository.list() },
            // A title that cannot be decrypted reads as blank, which the view model treats as
            // locked.
            decryptTitle = { cipher, category -> decryptOrLockedOrNull(cipher, vaultKey, category).orEmpty() },
            decryptValues = { obj, types -> decryptedValues(obj, types, vaultKey) },
            onStateChange = { screenState = it },
        )
    }

    // Shares the vaultKey key with the view model, so a key change cancels the running load and
    // reloads with the new view model.
    LaunchedEffect(vaultKey) {
        withContext(Dispatchers.IO) { viewModel.load() }
    }

    // Copied to a local because a delegated var cannot be smart-cast; the when branches below rely
    // on casts of current to Error.
    val current = screenState
    val content = current as? VehiclesContent
    // Retry runs the same IO load as the initial effect, but in the composition's coroutine scope.
    MelreDorScreenScaffold(
        title = stringResource(R.string.section_vehicles),
        eyebrow = stringResource(R.string.vehicles_eyebrow),
        subtitle = "Cars, bikes and boats, with the papers your family will be asked for.",
        state = when {
            current is VehiclesState.Loading -> MelreDorScreenState.Loading
            // Must come before the plain Error branch, since an offline error also matches that
            // branch and would lose its offline screen.
            current is VehiclesState.Error && current.offline ->
                MelreDorScreenState.Offline(
                    title = stringResource(R.string.state_offline_title),
                    body = stringResource(R.string.vehicles_offline_body),
                    retryLabel = stringResource(R.string.action_retry),
                )
            current is VehiclesState.Error -> MelreDorScreenState.Error(
                title = stringResource(R.string.vehicles_error_title),
                body = current.message,
                retryLabel = stringResource(R.string.action_retry),
            )
            // Empty is chosen only for loaded content with zero vehicles; a Content state with
            // vehicles, or any other state, falls through to Content.
            content != null && content.vehicles.isEmpty() -> MelreDorScreenState.Empty(
                title = stringResource(R.string.vehicles_empty_title),
                body = stringResource(R.string.vehicles_empty_body),
                actionLabel = stringResource(R.string.vehicles_add_action),
            )
            else -> MelreDorScreenState.Content
        },
        onRetry = { scope.launch { withContext(Dispatchers.IO) { viewModel.load() } } },
        onEmptyAction = onAddVehicle,
    ) {
        // The body draws only loaded data; in loading, error and empty states the scaffold's own
        // state view is all that shows.
        if (content == null) return@MelreDorScreenScaffold

        MelreDorBlockColumn {
            MelreDorHeroCard(
                label = stringResource(R.string.vehicles_hero_label),
                value = content.vehicles.size.toString(),
                subtitle = stringResource(R.string.vehicles_hero_sub),
                badge = stringResource(R.string.vault_zk_chip) to MelreDorTone.Gold,
            )
            // Attention first: expired / expiring insurance named plainly.
            content.needingAttention.forEach { flagged ->
                MelreDorBanner(
                    title = when (flagged.insuranceState) {
                        // Only EXPIRED drops the date; every other flagged state uses the due
                        // message with the expiry date, or an empty string when the date is null.
                        Expiry.EXPIRED -> stringResource(
                            R.string.vehicles_attention_expired,
                            flagged.displayTitle(),
                        )
                        else -> stringResource(
                            R.string.vehicles_attention_due,
                            flagged.displayTitle(),
                            flagged.insuranceExpiry ?: "",
                        )
                    },
                    body = flagged.makeModel,
                    tone = flagged.insuranceState.tone(),
                    icon = MelreDorIcon.CLOCK,
                )
            }
        }

        MelreDorSectionTitle(stringResource(R.string.vehicles_section_title))
        MelreDorBlockColumn {
            // A locked vehicle is drawn gray with the locked chip whatever its insurance state;
            // otherwise tone and chip both come from insuranceState.
            val vehicleRows = content.vehicles.map { vehicle ->
                MelreDorRowItem(
                    title = vehicle.displayTitle(),
                    subtitle = vehicle.rowSubtitle(),
                    icon = MelreDorIcon.PIN,
                    tone = if (vehicle.locked) MelreDorTone.Gray else vehicle.insuranceState.tone(),
                    chip = if (vehicle.locked) stringResource(R.string.vehicles_locked_chip)
                    else vehicle.insuranceState.chipLabel(),
                    chipTone = if (vehicle.locked) MelreDorTone.Gray else vehicle.insuranceState.tone(),
                    onClick = { onOpenVehicle(vehicle.id) },
                )
            }
            MelreDorRowsCard(items = vehicleRows)

            // Repeats the empty-state action, so adding a vehicle stays reachable once the list
            // has rows.
            MelreDorButton(
                label = stringResource(R.string.vehicles_add_action),
                onClick = onAddVehicle,
                variant = MelreDorButtonVariant.Secondary,
            )
            MelreDorNote(
                body = stringResource(R.string.vehicles_note_body),
                tone = MelreDorTone.Blue,
                title = stringResource(R.string.vehicles_note_title),
            )
        }
    }
}

/**
 * A null title, as a locked vehicle has, reads as the localized locked title.
 */
@Composable
fun Vehicle.displayTitle(): String = title ?: stringResource(R.string.vehicles_locked_title)

@Composable
private fun Vehicle.rowSubtitle(): String {
    // The type label and make/model are joined with a middle dot, dropping nulls; for example, a
    // "CAR" type with makeModel "Golf" gives the car label, a dot, then "Golf", and if both are
    // null the no-details text is used.
    val typeLabel = vehicleTypeLabel()
    val parts = listOfNotNull(typeLabel, makeModel)
    return if (parts.isEmpty()) stringResource(R.string.vehicles_row_no_details)
    else parts.joinToString(" · ")
}

/**
 * Known type codes are matched case-insensitively, so "boat" and "BOAT" both give the boat label;
 * any other value is returned unchanged and null stays null.
 */
@Composable
fun Vehicle.vehicleTypeLabel(): String? = when (vehicleType?.uppercase()) {
    "CAR" -> stringResource(R.string.vehicle_type_car)
    "MOTORCYCLE" -> stringResource(R.string.vehicle_type_motorcycle)
    "BOAT" -> stringResource(R.string.vehicle_type_boat)
    "COMMERCIAL" -> stringResource(R.string.vehicle_type_commercial)
    "OTHER" -> stringResource(R.string.vehicle_type_other)
    else -> vehicleType
}

/**
 * Gives banners and chips the same color per expiry state, with gray for an unknown date.
 */
fun Expiry.tone(): MelreDorTone = when (this) {
    Expiry.EXPIRED -> MelreDorTone.Red
    Expiry.DUE_SOON -> MelreDorTone.Orange
    Expiry.VALID_LONG -> MelreDorTone.Green
    Expiry.UNKNOWN -> MelreDorTone.Gray
}

/**
 * An UNKNOWN expiry reads as having no date, not as expired or covered.
 */
@Composable
fun Expiry.chipLabel(): String = when (this) {
    Expiry.EXPIRED -> stringResource(R.string.vehicles_chip_expired)
    Expiry.DUE_SOON -> stringResource(R.string.vehicles_chip_due_soon)
    Expiry.VALID_LONG -> stringResource(R.string.vehicles_chip_covered)
    Expiry.UNKNOWN -> stringResource(R.string.vehicles_chip_no_date)
}
