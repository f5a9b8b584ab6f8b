package com.melredor.android.ui.vault

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melredor.android.R
import com.melredor.android.core.crypto.VaultCryptoService
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.isOffline
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyObjectRequest
import com.melredor.android.feature.legacy.LegacyObjectSecret
import com.melredor.android.feature.legacy.LegacyTypeDefinitionDto
import com.melredor.android.feature.vault.VaultItemMigrationReport
import com.melredor.android.feature.vault.VaultItemSummary
import com.melredor.android.feature.vault.VaultRepository
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTheme
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.design.MelreDorTypeChip
import com.melredor.android.ui.legacy.LegacyDynamicForm
import com.melredor.android.ui.legacy.validateLegacyForm
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun VaultMigrationScreen(
    vaultRepository: VaultRepository,
    legacyRepository: LegacyObjectRepository,
    dek: ByteArray = rememberVaultDek(),
) {
    val scope = rememberCoroutineScope()
    var reload by remember { mutableIntStateOf(0) }
    var report by remember { mutableStateOf<ApiResult<VaultItemMigrationReport>?>(null) }
    var items by remember { mutableStateOf<ApiResult<List<VaultItemSummary>>?>(null) }
    var definitions by remember { mutableStateOf<List<LegacyTypeDefinitionDto>>(emptyList()) }
    var open by remember { mutableStateOf<OpenItem?>(null) }
    var notice by remember { mutableStateOf<String?>(null) }
    var failure by remember { mutableStateOf<String?>(null) }
    var busy by remember { mutableStateOf(false) }

    // stringResource is composable and cannot be called inside the launched coroutines below, so
    // both messages are resolved here during composition.
    val migratedMessage = stringResource(R.string.vault_migration_done)
    val unreadableMessage = stringResource(R.string.vault_migration_unreadable)

    // Keyed on reload, so every retry or successful save reruns all three loads. Clearing report
    // and items first brings back the loading states; definitions are not cleared, so the previous
    // list stays until the new one arrives.
    LaunchedEffect(reload) {
        report = null
        items = null
        withContext(Dispatchers.IO) { loadMigrationReport(vaultRepository) { report = it } }
        withContext(Dispatchers.IO) { loadItemSummaries(vaultRepository) { items = it } }
        withContext(Dispatchers.IO) { loadLegacyDefinitions(legacyRepository) { definitions = it } }
    }

    // Copied into a local val so the when below can smart-cast it; a delegated state property
    // cannot be smart-cast.
    val loaded = report
    MelreDorScreenScaffold(
        title = stringResource(R.string.vault_migration_title),
        eyebrow = stringResource(R.string.vault_migration_eyebrow),
        state = when {
            loaded == null -> MelreDorScreenState.Loading
            loaded is ApiResult.Failure && loaded.isOffline -> MelreDorScreenState.Offline(
                title = stringResource(R.string.state_offline_title),
                body = stringResource(R.string.vault_migration_offline_body),
                retryLabel = stringResource(R.string.action_retry),
            )
            loaded is ApiResult.Failure -> MelreDorScreenState.Error(
                title = stringResource(R.string.vault_migration_error_title),
                body = loaded.message,
                retryLabel = stringResource(R.string.action_retry),
                traceId = loaded.traceId,
            )
            else -> MelreDorScreenState.Content
        },
        onRetry = { reload++ },
    ) {
        // The scaffold already shows loading, offline and error from the state above, so the body
        // renders only when the report succeeded.
        val summary = (loaded as? ApiResult.Success)?.value ?: return@MelreDorScreenScaffold

        MelreDorBlockColumn {
            MigrationSummary(summary, dek, onNotice = { notice = it }, onError = { failure = it })
        }

        // Local copy so the null check smart-casts and the save lambda keeps the item that was
        // open when it was created.
        val editing = open
        if (editing != null) {
            MigrationForm(
                item = editing,
                definitions = definitions,
                busy = busy,
                onCancel = { open = null },
                onSave = { def, title, legacyData, country, notes ->
                    busy = true
                    scope.launch {
                        // The secret is read again at save time rather than reused from the review
                        // step, and it goes into the new object unchanged.
                        val plaintext = withContext(Dispatchers.IO) {
                            readPlaintext(vaultRepository, editing.itemId, dek)
                        }
                        // Blank country, null notes and empty legacy data are left out of the map
                        // rather than sent as empty values; LinkedHashMap keeps the insertion
                        // order.
                        val fields = LinkedHashMap<String, Any?>()
                        if (country.isNotBlank()) fields["issuedCountryCode"] = country
                        if (notes != null) fields["notes"] = notes
                        if (legacyData.isNotEmpty()) fields["legacyData"] = legacyData

                        val result = withContext(Dispatchers.IO) {
                            legacyRepository.replace(
                                typeId = def.id,
                                body = LegacyObjectRequest(title = title, fields = fields),
                                secret = LegacyObjectSecret(secretPayload = plaintext),
                                dek = dek,
                            )
                        }
                        // On success the form closes and reload is bumped so the list refreshes;
                        // on failure the form stays open with the user's input intact.
                        when (result) {
                            is ApiResult.Success -> {
                                notice = migratedMessage
                                open = null
                                reload++
                            }
                            is ApiResult.Failure -> failure = result.message
                        }
                        // Cleared on both outcomes so the buttons are enabled again.
                        busy = false
                    }
                },
            )
        } else {
            MelreDorSectionTitle(stringResource(R.string.vault_migration_remaining_title))
            MelreDorBlockColumn {
                when (val all = items) {
                    null -> Loader()
                    is ApiResult.Failure -> AccountNotice(all.message, error = true) {
                        reload++
                    }
                    is ApiResult.Success -> {
                        // Uppercased with Locale.ROOT so matching against MIGRATABLE_ITEM_TYPES
                        // does not depend on the device locale; for example, a Turkish locale
                        // would turn "i" into a dotted capital.
                        val todo = all.value.filter { it.itemType.uppercase(Locale.ROOT) in MIGRATABLE_ITEM_TYPES }
                        if (todo.isEmpty()) {
                            MelreDorNote(stringResource(R.string.vault_migration_remaining_empty))
                        } else {
                            todo.forEach { item ->
                                MelreDorBlockCard {
                                    MigrationItemSummary(item)
                                    Row(
                                        modifier = Modifier.fillMaxWidth(),
                                        horizontalArrangement = Arrangement.spacedBy(MelreDorTheme.space.sm),
                                        verticalAlignment = Alignment.CenterVertically,
                                    ) {
                                        MelreDorTypeChip(label = itemTypeLabel(item.itemType), selected = false) { }
                                        Spacer(modifier = Modifier.weight(1f))
                                        // Disabled while busy so a second review or save cannot
                                        // start while a decrypt is still running.
                                        MelreDorButton(
                                            label = stringResource(R.string.vault_migration_review),
                                            onClick = {
                                                failure = null
                                                busy = true
                                                // Only open items whose secret can actually be decrypted.
                                                scope.launch {
                                                    val plaintext = withContext(Dispatchers.IO) {
                                                        readPlaintext(vaultRepository, item.id, dek)
                                                    }
                                                    if (plaintext == null) {
                                                        failure = unreadableMessage
                                                    } else {
                                                        open = OpenItem(item.id, item.itemType, item.siteCountryCode)
                                                    }
                                                    busy = false
                                                }
                                            },
                                            variant = MelreDorButtonVariant.Secondary,
                                            enabled = !busy,
                                            modifier = Modifier.width(140.dp),
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun MigrationForm(
    item: OpenItem,
    definitions: List<LegacyTypeDefinitionDto>,
    busy: Boolean,
    onCancel: () -> Unit,
    onSave: (LegacyTypeDefinitionDto, String, Map<String, Any>, String, String?) -> Unit,
) {
    // All form state is keyed on item.itemId, so opening a different item starts fresh. The type
    // is preselected from suggestedTypeKey and stays null when no loaded definition has that key.
    var selected by remember(item.itemId) { mutableStateOf(definitions.find { it.typeKey == suggestedTypeKey(item.itemType) }) }
    var title by remember(item.itemId) { mutableStateOf("") }
    var country by remember(item.itemId) { mutableStateOf("") }
    var values by remember(item.itemId) { mutableStateOf<Map<String, Any>>(emptyMap()) }
    var errors by remember(item.itemId) { mutableStateOf<Map<String, String>>(emptyMap()) }

    MelreDorSectionTitle(stringResource(R.string.vault_migration_form_title))
    MelreDorBlockColumn {
        MelreDorNote(stringResource(R.string.vault_migration_form_intro), tone = MelreDorTone.Blue)
        MelreDorBlockCard { MigrationItemDetails(item) }
        Text(
            stringResource(R.string.vault_migration_pick_type),
            style = MaterialTheme.typography.labelMedium,
            color = MelreDorPalette.muted,
        )
        definitions.forEach { definition ->
            MelreDorTypeChip(label = definition.label, selected = definition.typeKey == selected?.typeKey) {
                // Tapping the chip that is already selected keeps the entered values. Switching
                // type clears values and errors because their keys belong to the previous
                // definition.
                if (selected?.typeKey != definition.typeKey) {
                    selected = definition
                    values = emptyMap()
                    errors = emptyMap()
                }
            }
        }
    }

    val chosen = selected
    // With no type chosen the form cannot be built, so only cancel is offered.
    if (chosen == null) {
        MelreDorBlockColumn {
            MelreDorNote(stringResource(R.string.vault_migration_pick_type_first))
            MelreDorButton(
                label = stringResource(R.string.action_cancel),
                onClick = onCancel,
                variant = MelreDorButtonVariant.Secondary,
            )
        }
        return
    }

    MelreDorBlockColumn {
        MelreDorField(
            label = stringResource(R.string.vault_migration_field_title),
            value = title,
            onValueChange = { title = it },
            required = true,
        )
        MelreDorField(
            label = stringResource(R.string.vault_migration_field_country),
            value = country,
            onValueChange = { country = it },
        )
    }

    // Each change builds a new map with plus, so the state holder sees a new value and recomposes.
    LegacyDynamicForm(
        definition = chosen,
        country = country,
        values = values,
        errors = errors,
        onValueChange = { key, value -> values = values + (key to value) },
    )

    MelreDorBlockColumn {
        MelreDorNote(stringResource(R.string.vault_migration_keeps_original), tone = MelreDorTone.Gray)
        MelreDorButton(
            label = stringResource(R.string.vault_migration_save),
            onClick = {
                val outcome = validateLegacyForm(chosen, country, values, dek = null, itemType = null, secretPayload = null)
                errors = outcome.errors
                if (outcome.valid) {
                    onSave(
                        chosen,
                        title,
                        outcome.legacyData,
                        country,
                        outcome.fields["notes"] as? String,
                    )
                }
            },
            loading = busy,
            enabled = !busy && title.isNotBlank(),
        )
        MelreDorButton(
            label = stringResource(R.string.action_cancel),
            onClick = onCancel,
            variant = MelreDorButtonVariant.Secondary,
            enabled = !busy,
        )
    }
}

/** Fetches and decrypts a single item's secret; returns null when it can't be read. */
private fun readPlaintext(vaultRepository: VaultRepository, itemId: Long, dek: ByteArray): String? {
    // Any non-success fetch, a null item, or an exception from decryptItem yields null. Callers
    // treat null as unreadable.
    val fetched = vaultRepository.getItem(itemId)
    if (fetched !is ApiResult.Success) return null
    return runCatching {
        // runCatching is inline, so this return leaves readPlaintext directly with null.
        VaultCryptoService.decryptItem(fetched.value ?: return null, titlePlaceholder = "", dek = dek)
    }.getOrNull()
}

/**
 * Suggests a legacy type key for a vault [itemType]; the user can still pick any type.
 */
private fun suggestedTypeKey(itemType: String): String? = when (itemType.uppercase(Locale.ROOT)) {
    "DIGITAL_WILL" -> "legal.will"
    "CRYPTO_KEY" -> "digital.crypto_holding"
    "INSURANCE_POLICY" -> "insurance.policy"
    "BANK_ACCOUNT" -> "financial.bank_account"
    "PASSWORD" -> "digital.online_account"
    "DOCUMENT" -> "document.identity_document"
    "INSTRUCTION" -> "instruction.emergency"
    else -> null
}
