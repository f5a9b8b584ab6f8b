/*
 * Shows one vehicle's details read from the object repository, decrypting its fields with the
 * vault key. The screen builds a view model whose repository calls and decrypt lambdas close over
 * that key, and the view model reports progress by pushing VehiclesState values into local Compose
 * state through onStateChange. A LaunchedEffect starts the load on the IO dispatcher, and the
 * retry action relaunches the same load. The scaffold maps Loading and Error to its own states,
 * and the body draws only once the state is VehicleDetailContent. Private helpers turn the vehicle
 * into subtitles, label and value pairs, and document rows.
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
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.Vehicle
import com.melredor.android.feature.legacy.VehicleDetailContent
import com.melredor.android.feature.legacy.VehicleDocument
import com.melredor.android.feature.legacy.VehiclesState
import com.melredor.android.feature.legacy.VehiclesViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorHeroCard
import com.melredor.android.ui.design.MelreDorKeyValueCard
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

@Composable
fun VehicleDetailScreen(
    objectId: String,
    repository: LegacyObjectRepository,
    onOpenDocuments: () -> Unit,
    onBack: () -> Unit,
) {
    // The key is also a key for remember and LaunchedEffect below, so a different key rebuilds the
    // view model and reloads the vehicle.
    val dek = rememberVaultDek()
    // Starts as Loading so the first frame shows the scaffold's loading state before the view
    // model has reported anything.
    var state by remember { mutableStateOf<VehiclesState>(VehiclesState.Loading) }
    val scope = rememberCoroutineScope()
    // Keyed on objectId and dek because every decrypt lambda captures dek. Reusing an older
    // instance after the key changed would keep decrypting with the stale key.
    val viewModel = remember(objectId, dek) {
        VehiclesViewModel(
            typeDefinitionsCall = { repository.typeDefinitions() },
            objectsCall = { repository.list() },
            objectCall = { repository.get(it) },
            documentsCall = { repository.documents(it) },
            // A title that cannot be decrypted reads as blank, which the view model treats as
            // locked.
            decryptTitle = { payload, category -> decryptOrLockedOrNull(payload, dek, category).orEmpty() },
            decryptValues = { row, definition -> decryptedValues(row, definition, dek) },
            onStateChange = { state = it },
        )
    }
    // Runs the load off the main thread. A change of objectId or dek cancels this run and starts a
    // new one.
    LaunchedEffect(objectId, dek) { withContext(Dispatchers.IO) { viewModel.loadDetail(objectId) } }

    // This is null for Loading, Error and any other non-detail state. The body's early return
    // relies on that.
    val detail = state as? VehicleDetailContent
    // Until detail content arrives, the title falls back to the vehicles section name and there is
    // no subtitle.
    MelreDorScreenScaffold(
        title = detail?.vehicle?.displayTitle() ?: stringResource(R.string.section_vehicles),
        eyebrow = stringResource(R.string.vehicle_detail_eyebrow),
        subtitle = detail?.vehicle?.let { detailHeaderSubtitle(it) },
        onBack = onBack,
        backLabel = stringResource(R.string.vehicles_back),
        state = when (val current = state) {
            is VehiclesState.Loading -> MelreDorScreenState.Loading
            is VehiclesState.Error -> if (current.offline) {
                // The offline flag picks a fixed offline body; both error branches share the same
                // retry action.
                MelreDorScreenState.Offline(
                    title = stringResource(R.string.state_offline_title),
                    body = stringResource(R.string.vehicles_offline_body),
                    retryLabel = stringResource(R.string.action_retry),
                )
            } else {
                // Unlike the offline case, the body here is the view model's own error message,
                // shown as is.
                MelreDorScreenState.Error(
                    title = stringResource(R.string.vehicles_error_title),
                    body = current.message,
                    retryLabel = stringResource(R.string.action_retry),
                )
            }
            else -> MelreDorScreenState.Content
        },
        onRetry = { scope.launch { withContext(Dispatchers.IO) { viewModel.loadDetail(objectId) } } },
    ) {
        // This return leaves only the content lambda. For any non-detail state the scaffold gets
        // an empty body.
        val content = detail ?: return@MelreDorScreenScaffold
        val vehicle = content.vehicle
        MelreDorBlockColumn {
            // Only locked vehicles get this banner; unlocked ones start straight with the hero
            // card.
            if (vehicle.locked) {
                MelreDorBanner(
                    title = stringResource(R.string.vehicle_locked_title),
                    body = stringResource(R.string.vehicle_locked_body),
                    tone = MelreDorTone.Orange,
                    icon = MelreDorIcon.LOCK,
                )
            }
            // The value falls back to the display title when make and model are null. The badge is
            // the insurance expiry in blue, or the no-date text in gray when there is no expiry,
            // because the infix to binds tighter than the elvis.
            MelreDorHeroCard(
                label = stringResource(R.string.vehicle_hero_label),
                value = vehicle.makeModel ?: vehicle.displayTitle(),
                subtitle = heroSubtitle(vehicle),
                badge = vehicle.insuranceExpiry?.let { it to MelreDorTone.Blue }
                    ?: stringResource(R.string.vehicles_chip_no_date) to MelreDorTone.Gray,
            )
        }
        MelreDorSectionTitle(stringResource(R.string.vehicle_section_registration))
        MelreDorBlockColumn {
            MelreDorKeyValueCard(registrationPairs(vehicle), columns = 1)
        }
        MelreDorSectionTitle(stringResource(R.string.vehicle_section_papers))
        MelreDorBlockColumn {
            MelreDorKeyValueCard(papersPairs(vehicle), columns = 1)
            vehicle.disposalInstruction?.let {
                MelreDorNote(
                    body = it,
                    title = stringResource(R.string.vehicle_field_disposal),
                    tone = MelreDorTone.Gold,
                )
            }
        }
        MelreDorSectionTitle(stringResource(R.string.vehicle_documents_title))
        MelreDorBlockColumn {
            // The unavailable banner is checked first, so documents that could not be fetched are
            // not reported as an empty list.
            if (content.documentsUnavailable) {
                MelreDorBanner(
                    title = stringResource(R.string.vehicle_documents_unavailable_title),
                    body = stringResource(R.string.vehicle_documents_unavailable_body),
                    tone = MelreDorTone.Orange,
                    icon = MelreDorIcon.ALERT,
                )
            } else if (content.documents.isEmpty()) {
                MelreDorNote(body = stringResource(R.string.vehicle_documents_empty), tone = MelreDorTone.Gray)
            } else {
                MelreDorRowsCard(content.documents.map { it.toRowItem() })
            }
            // The documents button is shown in all three branches above.
            MelreDorButton(stringResource(R.string.vehicle_documents_action), onOpenDocuments, variant = MelreDorButtonVariant.Secondary)
            MelreDorNote(
                body = stringResource(R.string.vehicles_note_body),
                title = stringResource(R.string.vehicles_note_title),
                tone = MelreDorTone.Blue,
            )
        }
    }
}

/**
 * For example, a type label "Car" and make and model "Ford Focus" give "Car · Ford Focus". When
 * both are null the result is null rather than an empty string, so no subtitle is shown.
 */
@Composable
private fun detailHeaderSubtitle(vehicle: Vehicle): String? =
    listOfNotNull(vehicle.vehicleTypeLabel(), vehicle.makeModel).takeIf { it.isNotEmpty() }?.joinToString(" · ")

/**
 * Same joining rule as the header subtitle, but pairs the type label with the purchase date
 * instead of make and model.
 */
@Composable
private fun heroSubtitle(vehicle: Vehicle): String? =
    listOfNotNull(
        vehicle.vehicleTypeLabel(),
        vehicle.purchaseDate,
    ).takeIf { it.isNotEmpty() }?.joinToString(" · ")

/**
 * Presence wins over requirement. Linked documents are green, missing required ones orange, and
 * missing optional ones gray; the subtitle, icon tone and trailing text all follow that same
 * order.
 */
@Composable
private fun VehicleDocument.toRowItem(): MelreDorRowItem =
    MelreDorRowItem(
        title = label,
        subtitle = when {
            present -> stringResource(R.string.vehicle_document_linked)
            required -> stringResource(R.string.vehicle_document_required)
            else -> stringResource(R.string.vehicle_document_optional)
        },
        icon = MelreDorIcon.FILE,
        tone = if (present) MelreDorTone.Green else if (required) MelreDorTone.Orange else MelreDorTone.Gray,
        trailingValue = if (present) {
            stringResource(R.string.vehicle_document_stored)
        } else {
            stringResource(R.string.vehicle_document_missing)
        },
        trailingValueTone = if (present) MelreDorTone.Green else if (required) MelreDorTone.Orange else MelreDorTone.Gray,
        showChevron = false,
    )

@Composable
private fun registrationPairs(vehicle: Vehicle): List<Pair<String, String>> {
    val notRecorded = stringResource(R.string.vehicle_value_not_recorded)
    val sealed = stringResource(R.string.vehicle_value_sealed)
    // Registration number and VIN always get a row. A missing value on a locked vehicle shows the
    // sealed text, and otherwise the not-recorded text.
    val hidden = if (vehicle.locked) sealed else notRecorded
    return buildList {
        // Type, make and model, and purchase date are optional rows, added only when non-null.
        // Each row keeps the order of these calls.
        vehicle.vehicleTypeLabel()?.let { add(stringResource(R.string.vehicle_field_type) to it) }
        vehicle.makeModel?.let { add(stringResource(R.string.vehicle_field_make_model) to it) }
        add(stringResource(R.string.vehicle_field_registration_number) to (vehicle.registrationNumber ?: hidden))
        add(stringResource(R.string.vehicle_field_vin) to (vehicle.vin ?: hidden))
        vehicle.purchaseDate?.let { add(stringResource(R.string.vehicle_field_purchase_date) to it) }
    }
}

@Composable
private fun papersPairs(vehicle: Vehicle): List<Pair<String, String>> {
    val notRecorded = stringResource(R.string.vehicle_value_not_recorded)
    val yes = stringResource(R.string.executor_value_yes)
    val no = stringResource(R.string.executor_value_no)
    return buildList {
        // Both expiry rows always appear, and a missing value shows the not-recorded text even for
        // a locked vehicle.
        add(stringResource(R.string.vehicle_field_registration_expiry) to (vehicle.registrationExpiry ?: notRecorded))
        add(stringResource(R.string.vehicle_field_insurance_expiry) to (vehicle.insuranceExpiry ?: notRecorded))
        // underFinance is a nullable Boolean. Null omits the row, and true or false map to the yes
        // and no strings.
        vehicle.underFinance?.let { add(stringResource(R.string.vehicle_field_under_finance) to if (it) yes else no) }
    }
}
