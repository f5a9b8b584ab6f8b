/*
 * Shows a respondent's assets in two groups, pending findings and confirmed assets, beside a
 * checklist questionnaire and a form to add an asset. AssetDiscoveryScreen holds all the screen
 * state and loads both lists once on entry. Confirm, reject, remove and add all go through the
 * local act helper, which shares the busy flag and the action message with the refresh button.
 * Tapping a confirmed row loads that asset's detail into ConfirmedAssetDetail below it, and
 * AddAssetForm builds the create request for a new asset.
 */
package com.melredor.android.ui.assets

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.feature.assets.AssetDiscoveryQuestionnairePlanner
import com.melredor.android.feature.assets.AssetResponse
import com.melredor.android.feature.assets.AssetTypeCatalog
import com.melredor.android.feature.assets.AssetTypeOption
import com.melredor.android.feature.assets.AssetsRepository
import com.melredor.android.feature.assets.CreateAssetRequest
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorFilterChipRow
import com.melredor.android.ui.design.MelreDorHeaderAction
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorRow
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Entry composable for the assets screen; the repository is the only source of data, and the
 * platform configuration only decides which asset kinds the add form offers.
 */
@Composable
fun AssetDiscoveryScreen(
    assetsRepository: AssetsRepository,
    platformConfiguration: PlatformConfiguration = PlatformConfiguration.safeDefault,
) {
    // Pending findings; null means not loaded yet, which differs from a loaded empty list or a
    // Failure.
    val pending = remember { mutableStateOf<ApiResult<List<AssetResponse>>?>(null) }
    // Confirmed assets, with the same meaning of null as pending; its Success also drives the
    // counts card and the remaining questionnaire leads.
    val confirmed = remember { mutableStateOf<ApiResult<List<AssetResponse>>?>(null) }
    // True while a refresh or a state-changing call runs; buttons read it to stay disabled, so
    // only one action runs at a time from this screen.
    val busy = remember { mutableStateOf(false) }
    // Result text of the last action, shown in the note at the top; null shows an empty note.
    val actionMessage = remember { mutableStateOf<String?>(null) }
    // The confirmed asset whose detail is expanded. Tapping a row opens it below the list;
    // tapping the same row again collapses it.
    val openAssetId = remember { mutableStateOf<Long?>(null) }
    // Detail of the expanded confirmed asset; null while it loads, which ConfirmedAssetDetail
    // shows as a loading note.
    val openAsset = remember { mutableStateOf<ApiResult<AssetResponse>?>(null) }
    // The respondent's owns/does-not answers, keyed by question key.
    val questionnaireAnswers = remember { mutableStateOf<Map<String, Boolean>>(emptyMap()) }
    // Coroutines launched here are tied to the screen's composition and are cancelled when the
    // screen leaves it.
    val scope = rememberCoroutineScope()
    // Keyed on the configuration, so the options are rebuilt only when a different configuration
    // is passed, not on every recomposition.
    val assetTypeOptions = remember(platformConfiguration) {
        AssetTypeCatalog.createOptions(platformConfiguration)
    }
    // Recomputed on every recomposition from the current answers, so each answer changes the
    // checklist at once.
    val questionnaireLeads = AssetDiscoveryQuestionnairePlanner.buildChecklist(questionnaireAnswers.value)
    // Asset types of the confirmed assets, or null while confirmed is unloaded, failed, or a
    // Success holding a null list.
    val confirmedTypes = confirmed.value?.let { result ->
        if (result is ApiResult.Success) result.value?.map { it.assetType } else null
    }
    // Stays null until confirmed types are known, so the questionnaire block can tell "not known
    // yet" from "no leads left".
    val remainingQuestionnaireLeads = confirmedTypes?.let {
        AssetDiscoveryQuestionnairePlanner.remainingLeads(questionnaireLeads, it)
    }
    // Resolved here because stringResource is composable; the action callbacks and coroutines that
    // show these messages cannot call it.
    val updatedMessage = stringResource(R.string.assets_updated)
    val updateFailedMessage = stringResource(R.string.assets_update_failed)

    // Local wrapper so the launch effect, the refresh button and retry all reload through the same
    // call with the same two state holders.
    suspend fun reload() = reloadAssets(assetsRepository, pending, confirmed)

    // Runs a state-changing call off the main thread and re-reads both lists, so the pending
    // and confirmed groups stay in step with what the API actually is.
    fun act(block: () -> ApiResult<*>) = runAssetAction(
        scope, busy, actionMessage, updatedMessage, updateFailedMessage, assetsRepository, pending, confirmed, block,
    )

    // Keyed on Unit, so the first load runs once when the screen enters composition and not again
    // on recomposition.
    LaunchedEffect(Unit) { reload() }

    MelreDorScreenScaffold(
        title = stringResource(R.string.section_assets),
        eyebrow = stringResource(R.string.assets_discovery_eyebrow),
        subtitle = "Everything we have found and everything you have confirmed, in one place.",
        headerActions = {
            MelreDorHeaderAction(
                MelreDorIcon.REFRESH,
                stringResource(R.string.assets_refresh),
                onClick = {
                    if (!busy.value) {
                        // Checked and set before launching, so a second tap while a refresh runs
                        // does nothing.
                        busy.value = true
                        // Clears the previous action's message, so an old success or failure text
                        // is not shown after a manual refresh.
                        actionMessage.value = null
                        scope.launch {
                            try {
                                reload()
                            } finally {
                                // In finally so busy is reset even when the reload throws or the
                                // coroutine is cancelled; otherwise every button would stay
                                // disabled.
                                busy.value = false
                            }
                        }
                    }
                },
            )
        },
        state = if (pending.value == null && confirmed.value == null) {
            // Loading only while both lists are still null; as soon as either result arrives the
            // content shows, and the other section renders nothing until its own result lands.
            MelreDorScreenState.Loading
        } else {
            MelreDorScreenState.Content
        },
        onRetry = { scope.launch { reload() } },
    ) {
        MelreDorBlockColumn {
            // orEmpty keeps the note in place with no text when there is no message.
            MelreDorNote(actionMessage.value.orEmpty())
        }

        // A short count of what has been confirmed and what still waits, once confirmed assets
        // have loaded.
        (confirmed.value as? ApiResult.Success)?.let { confirmedResult ->
            MelreDorBlockColumn {
                // Counts use 0 for a missing list, so with 3 confirmed assets and a failed pending
                // load the card reads 3 and 0.
                MelreDorRowsCard(
                    listOf(
                        MelreDorRowItem(
                            title = stringResource(R.string.assets_confirmed_title),
                            trailingValue = (confirmedResult.value?.size ?: 0).toString(),
                        ),
                        MelreDorRowItem(
                            title = stringResource(R.string.assets_pending_title),
                            trailingValue = ((pending.value as? ApiResult.Success)?.value?.size ?: 0).toString(),
                        ),
                    ),
                )
            }
        }

        // The checklist questions, and once confirmed assets have loaded, the leads still left
        // to investigate.
        MelreDorSectionTitle(stringResource(R.string.assets_questionnaire_title))
        MelreDorBlockColumn {
            // The helper's returned content is invoked with this column's scope as its receiver;
            // it gets the same busy flag, message and list states as the rest of the screen.
            QuestionnaireBlockContent(
                questionnaireLeads, remainingQuestionnaireLeads, questionnaireAnswers, busy, assetsRepository,
                scope, actionMessage, updatedMessage, updateFailedMessage, pending, confirmed,
            ).invoke(this)
        }

        // Pending findings, each confirmed or rejected by the respondent.
        MelreDorSectionTitle(stringResource(R.string.assets_pending_title))
        MelreDorBlockColumn {
            // Nothing is drawn for pending until its first result arrives.
            pending.value?.let { result ->
                when (result) {
                    is ApiResult.Failure -> MelreDorBanner(
                        title = stringResource(R.string.assets_discovery_error_title),
                        body = result.message,
                        tone = MelreDorTone.Red,
                        icon = MelreDorIcon.ALERT,
                    )
                    is ApiResult.Success -> if (result.value.isNullOrEmpty()) {
                        // A Success holding null and one holding an empty list both show the empty
                        // note.
                        MelreDorNote(stringResource(R.string.assets_discovery_empty))
                    } else {
                        Column(
                            verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
                        ) {
                            result.value.orEmpty().forEach { asset ->
                                MelreDorBlockCard {
                                    Column(modifier = Modifier.padding(MelreDorSpace.md)) {
                                        // Blank provider names and null fields are dropped from
                                        // the subtitle; status "PENDING", provider "" and value
                                        // 1200 give "PENDING · 1200".
                                        MelreDorRow(
                                            MelreDorRowItem(
                                                title = asset.displayName ?: asset.assetType,
                                                subtitle = listOfNotNull(
                                                    asset.status,
                                                    asset.providerName?.takeIf { it.isNotBlank() },
                                                    asset.value?.toString(),
                                                ).joinToString(" · "),
                                                showChevron = false,
                                            ),
                                        )
                                        // Confirming goes through act, so the lists reload and
                                        // this finding moves out of the pending group once the API
                                        // reflects it.
                                        MelreDorButton(
                                            label = stringResource(R.string.assets_confirm_action),
                                            onClick = {
                                                act { assetsRepository.confirm(asset.id) }
                                            },
                                            enabled = !busy.value,
                                        )
                                        // Rejecting uses the same path as confirming; both buttons
                                        // are disabled while busy.
                                        MelreDorButton(
                                            label = stringResource(R.string.assets_reject_action),
                                            onClick = {
                                                act { assetsRepository.reject(asset.id) }
                                            },
                                            variant = MelreDorButtonVariant.Danger,
                                            enabled = !busy.value,
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Confirmed assets; tapping one opens its detail below it.
        MelreDorSectionTitle(stringResource(R.string.assets_confirmed_title))
        MelreDorBlockColumn {
            confirmed.value?.let { result ->
                when (result) {
                    is ApiResult.Failure -> MelreDorBanner(
                        title = stringResource(R.string.assets_discovery_error_title),
                        body = result.message,
                        tone = MelreDorTone.Red,
                        icon = MelreDorIcon.ALERT,
                    )
                    is ApiResult.Success -> if (result.value.isNullOrEmpty()) {
                        MelreDorNote(stringResource(R.string.assets_confirmed_empty))
                    } else {
                        Column(
                            verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
                        ) {
                            result.value.orEmpty().forEach { asset ->
                                val open = openAssetId.value == asset.id
                                // Each card toggles its own expansion; a tap on a different row
                                // replaces the open one, since only one id is stored.
                                MelreDorBlockCard(
                                    modifier = Modifier.fillMaxWidth().clickable {
                                        // open was read during composition, so this tap collapses
                                        // the row if it was open and otherwise makes it the open
                                        // one.
                                        openAssetId.value = if (open) null else asset.id
                                        if (!open) {
                                            // Cleared first so the previous asset's detail never
                                            // shows under the new row; the detail shows the
                                            // loading note until this load finishes.
                                            openAsset.value = null
                                            scope.launch {
                                                // The repository call runs on the IO dispatcher so
                                                // the main thread is not blocked while the detail
                                                // loads.
                                                val detail = withContext(Dispatchers.IO) {
                                                    assetsRepository.item(asset.id)
                                                }
                                                // Drops a stale result: tap A then B, and if A's
                                                // detail arrives after the tap on B, openAssetId is
                                                // B and A's detail is discarded.
                                                if (openAssetId.value == asset.id) openAsset.value = detail
                                            }
                                        }
                                    },
                                ) {
                                    MelreDorRow(
                                        MelreDorRowItem(
                                            title = asset.displayName ?: asset.assetType,
                                            subtitle = listOfNotNull(
                                                asset.status,
                                                asset.providerName,
                                                asset.value?.toString(),
                                            ).joinToString(" · "),
                                            icon = if (open) {
                                                // Up chevron marks the expanded row, down the
                                                // collapsed one; the row's own chevron is turned off
                                                // so only this icon shows.
                                                MelreDorIcon.CHEV_U
                                            } else {
                                                MelreDorIcon.CHEV_D
                                            },
                                            showChevron = false,
                                        ),
                                    )
                                }
                                if (open) {
                                    // Drawn inside the same column directly below the tapped card;
                                    // removing calls reject through act, so the asset leaves the
                                    // confirmed list after the reload.
                                    ConfirmedAssetDetail(
                                        result = openAsset.value,
                                        enabled = !busy.value,
                                        onRemove = {
                                            act { assetsRepository.reject(asset.id) }
                                        },
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        // The respondent adding their own asset; only the name is required, the provider and
        // the value are optional.
        MelreDorSectionTitle(stringResource(R.string.assets_add_title))
        MelreDorBlockColumn {
            // The form is disabled while busy, and its request is sent through act like the other
            // changes.
            AddAssetForm(
                enabled = !busy.value,
                assetTypeOptions = assetTypeOptions,
                onAdd = { create -> act { assetsRepository.create(create) } },
            )
        }
    }
}

/**
 * The expanded detail for a confirmed asset: the stored facts, a plain warning, and a button
 * that removes it.
 */
@Composable
internal fun ConfirmedAssetDetail(
    result: ApiResult<AssetResponse>?,
    enabled: Boolean,
    onRemove: () -> Unit,
) {
    // null means the detail request is still in flight.
    when (result) {
        null -> MelreDorNote(stringResource(R.string.assets_detail_loading), tone = MelreDorTone.Gray)
        is ApiResult.Failure -> MelreDorBanner(
            title = stringResource(R.string.assets_detail_error_title),
            body = result.message,
            tone = MelreDorTone.Red,
            icon = MelreDorIcon.ALERT,
        )
        is ApiResult.Success -> {
            // Type and status always get rows; the provider, value and confirmed time each add a
            // row only when present.
            val asset = result.value
            val rows = buildList {
                add(
                    MelreDorRowItem(
                        title = stringResource(R.string.assets_detail_type),
                        trailingValue = asset.assetType,
                    ),
                )
                add(
                    MelreDorRowItem(
                        title = stringResource(R.string.assets_detail_status),
                        trailingValue = asset.status,
                    ),
                )
                // The stored facts, plainly listed. A missing value is simply no row.
                asset.providerName?.takeIf { it.isNotBlank() }?.let {
                    add(
                        MelreDorRowItem(
                            title = stringResource(R.string.assets_detail_provider),
                            trailingValue = it,
                        ),
                    )
                }
                asset.value?.let {
                    add(
                        MelreDorRowItem(
                            title = stringResource(R.string.assets_detail_value),
                            trailingValue = listOfNotNull(asset.currency, it.toString()).joinToString(" "),
                        ),
                    )
                }
                // A blank confirmed time is treated the same as a missing one.
                asset.confirmedAt?.takeIf { it.isNotBlank() }?.let {
                    add(
                        MelreDorRowItem(
                            title = stringResource(R.string.assets_detail_confirmed_at),
                            trailingValue = it,
                        ),
                    )
                }
            }
            MelreDorRowsCard(rows)
            MelreDorNote(stringResource(R.string.assets_detail_remove_warning), tone = MelreDorTone.Gray)
            // Uses the screen's busy flag, so removal cannot start while another action runs.
            MelreDorButton(
                label = stringResource(R.string.assets_detail_remove),
                onClick = onRemove,
                variant = MelreDorButtonVariant.Danger,
                enabled = enabled,
            )
        }
    }
}

/**
 * The "add an asset" form: a kind, a name, and the provider and value when the respondent has
 * them. The add button waits for a name.
 */
@Composable
internal fun AddAssetForm(
    enabled: Boolean,
    assetTypeOptions: List<AssetTypeOption>,
    onAdd: (CreateAssetRequest) -> Unit,
) {
    // Keyed on the options list, so a new list resets the selection to the first option.
    val typeIndex = remember(assetTypeOptions) { mutableStateOf(0) }
    // The name field; the add button stays disabled while it is blank.
    val displayName = remember { mutableStateOf("") }
    val provider = remember { mutableStateOf("") }
    // Kept as the raw text typed by the respondent; the form does not parse it.
    val value = remember { mutableStateOf("") }
    // With no options there is nothing to pick a type from, so the form shows a warning instead of
    // the fields.
    if (assetTypeOptions.isEmpty()) {
        MelreDorBanner(
            title = stringResource(R.string.assets_types_unavailable_title),
            body = stringResource(R.string.assets_types_unavailable_body),
            tone = MelreDorTone.Orange,
            icon = MelreDorIcon.ALERT,
        )
        // The early return happens before any index into the list, which must not be empty past
        // this point.
        return
    }
    // The index is clamped to the list: with 3 options a stored index of 5 becomes 2. This needs
    // at least one option, which the check above ensures.
    val type = assetTypeOptions[typeIndex.value.coerceIn(0, assetTypeOptions.lastIndex)]
    MelreDorBlockCard {
        // Fields are laid out in order: type chips, name, provider, value, then the add button.
        Column(modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
            Text(
                text = stringResource(R.string.assets_type_label),
                color = MelreDorPalette.muted,
                style = MaterialTheme.typography.labelLarge,
            )
            Spacer(modifier = Modifier.height(MelreDorSpace.s))
            // The label is what the respondent picks; the request carries the option's type key.
            MelreDorFilterChipRow(
                options = assetTypeOptions.map { it.label },
                selectedIndex = typeIndex.value.coerceIn(0, assetTypeOptions.lastIndex),
                onSelect = { if (enabled) typeIndex.value = it },
            )
            Spacer(modifier = Modifier.height(MelreDorSpace.l))
            // Text stays editable state even while disabled, so typed input survives a running
            // action.
            MelreDorField(
                label = stringResource(R.string.assets_field_name),
                value = displayName.value,
                onValueChange = { displayName.value = it },
                enabled = enabled,
            )
            Spacer(modifier = Modifier.height(MelreDorSpace.m))
            // Optional provider; the bank icon only decorates the field.
            MelreDorField(
                label = stringResource(R.string.assets_field_provider),
                value = provider.value,
                onValueChange = { provider.value = it },
                enabled = enabled,
                leadingIcon = MelreDorIcon.BANK,
            )
            Spacer(modifier = Modifier.height(MelreDorSpace.m))
            // The decimal keyboard only changes which keys are offered; it does not stop other
            // text from being entered or pasted.
            MelreDorField(
                label = stringResource(R.string.assets_field_value),
                value = value.value,
                onValueChange = { value.value = it },
                enabled = enabled,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            )
            // The button is enabled only when the form is enabled and the name is not blank.
            Spacer(modifier = Modifier.height(MelreDorSpace.l))
            // Only a non-blank name is required; the fields clear after adding.
            MelreDorButton(
                label = stringResource(R.string.assets_add_action),
                onClick = AddAssetFormSubmit(onAdd, type, displayName, provider, value),
                enabled = enabled && displayName.value.isNotBlank(),
            )
        }
    }
}
