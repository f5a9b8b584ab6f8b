/*
 * Shows the vault items that still need to be moved into legacy records, together with a migration
 * report, and lets the user open one decrypted item in a form that turns it into a legacy record.
 * A single effect keyed on a reload counter loads the report, the item list and the legacy type
 * definitions. The report alone decides whether the scaffold shows loading, offline, error or
 * content. State holders are passed by reference to the row, submit, dismiss and retry helpers so
 * they can set the open item, notices, the busy flag or bump the counter. When an item is open the
 * form replaces the row list; the form validates the input before handing it to the submit action.
 */
package com.melredor.android.ui.vault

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
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.crypto.VaultCryptoService
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.isOffline
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyFieldRules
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
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.design.MelreDorTypeChip
import com.melredor.android.ui.legacy.LegacyDynamicForm
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun VaultMigrationScreen(
    vaultRepository: VaultRepository,
    legacyRepository: LegacyObjectRepository,
    dek: ByteArray? = rememberVaultDek(),
) {
    // Scope used by the submit and row actions to launch work from click handlers, outside
    // composition.
    val scope = rememberCoroutineScope()
    // Reload counter; any increment restarts the loading effect below. The holder itself, not its
    // value, goes to the helpers so they can bump it.
    val reloadState = remember { mutableIntStateOf(0) }
    val reload by reloadState
    // Null means "not loaded yet" and drives the Loading state.
    var report by remember { mutableStateOf<ApiResult<VaultItemMigrationReport>?>(null) }
    // Kept as a holder so the row content can read and reset the list itself.
    val itemsState = remember { mutableStateOf<ApiResult<List<VaultItemSummary>>?>(null) }
    var items by itemsState
    var definitions by remember { mutableStateOf<List<LegacyTypeDefinitionDto>>(emptyList()) }
    // A non-null value switches the content from the remaining-items list to the migration form.
    val openState = remember { mutableStateOf<OpenItem?>(null) }
    val open by openState
    // Notice, failure and busy holders are shared between the block content, the rows and the
    // submit action; this screen only reads busy directly.
    val noticeState = remember { mutableStateOf<String?>(null) }
    val failureState = remember { mutableStateOf<String?>(null) }
    val busyState = remember { mutableStateOf(false) }
    val busy by busyState

    // Resolved during composition because stringResource is composable and can't be called from
    // the coroutine callbacks that show these messages.
    val migratedMessage = stringResource(R.string.vault_migration_done)
    val unreadableMessage = stringResource(R.string.vault_migration_unreadable)

    LaunchedEffect(reload) {
        // Clearing both results first makes a reload show Loading again instead of stale data.
        report = null
        items = null
        // The three fetches run one after another on the IO dispatcher, so the report is set
        // before the item list starts loading.
        report = withContext(Dispatchers.IO) { vaultRepository.migrationReport() }
        items = withContext(Dispatchers.IO) { vaultRepository.listItems() }
        // A failed definitions fetch keeps the previous list.
        val loadedDefinitions = withContext(Dispatchers.IO) { legacyRepository.typeDefinitions() }
        if (loadedDefinitions is ApiResult.Success) definitions = loadedDefinitions.value
    }

    // Copied into a local so the when branches below can smart-cast it.
    val loaded = report
    MelreDorScreenScaffold(
        title = stringResource(R.string.vault_migration_title),
        eyebrow = stringResource(R.string.vault_migration_eyebrow),
        state = when {
            loaded == null -> MelreDorScreenState.Loading
            // Checked before the plain Failure branch; both match a failure, so swapping them
            // would show offline failures as generic errors.
            loaded is ApiResult.Failure && loaded.isOffline() -> MelreDorScreenState.Offline(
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
        onRetry = VaultMigrationReloadAction(reloadState),
    ) {
        // Any result other than Success leaves the content block without drawing anything.
        val summary = (loaded as? ApiResult.Success)?.value ?: return@MelreDorScreenScaffold

        MelreDorBlockColumn {
            // The helper returns a column-scoped lambda that is invoked immediately with this
            // column as its receiver.
            VaultMigrationBlockContent(summary, dek, noticeState, failureState)(this)
        }

        // Local copy for smart-casting the delegated state.
        val editing = open
        if (editing != null) {
            MigrationForm(
                item = editing,
                definitions = definitions,
                busy = busy,
                onCancel = VaultMigrationDismiss(openState),
                // Creates the legacy record, then marks the source row migrated; on failure the
                // form stays open with the user's input intact.
                onSave = VaultMigrationSubmit(
                    dek, scope, busyState, migratedMessage, legacyRepository, vaultRepository, editing,
                    failureState, noticeState, openState, reloadState,
                ),
            )
        } else {
            MelreDorSectionTitle(stringResource(R.string.vault_migration_remaining_title))
            MelreDorBlockColumn {
                // Only rows whose secret can actually be decrypted open in the form.
                rememberVaultMigrationRowsContent(
                    itemsState, reloadState, dek, busyState, scope, unreadableMessage, vaultRepository, failureState, openState,
                )(this)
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
    onSave: (LegacyTypeDefinitionDto, String, Map<String, Any?>, String, String) -> Unit,
) {
    // Each remember is keyed on the item id, so opening a different item resets every field. For
    // example, itemType "bank_account" is upper-cased, maps to "financial.bank_account" and
    // preselects the definition with that key; if no definition has that key, nothing is selected.
    var selected by remember(item.itemId) { mutableStateOf(definitions.find { it.typeKey == suggestedTypeKey(item.itemType) }) }
    var title by remember(item.itemId) { mutableStateOf("") }
    var country by remember(item.itemId) { mutableStateOf("") }
    var values by remember(item.itemId) { mutableStateOf<Map<String, Any?>>(emptyMap()) }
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
        // Tapping the chip that is already selected changes nothing, so values typed so far are
        // kept.
        definitions.forEach { definition ->
            MelreDorTypeChip(label = definition.label, selected = definition.typeKey == selected?.typeKey) {
                if (selected?.typeKey != definition.typeKey) {
                    selected = definition
                    // Values and errors are cleared on a type change because their keys belong to
                    // the previous definition's fields.
                    values = emptyMap()
                    errors = emptyMap()
                }
            }
        }
    }

    val chosen = selected
    // With no type chosen, only a hint and a cancel button are shown; the fields and save stay
    // hidden until a chip is picked.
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

    LegacyDynamicForm(
        definition = chosen,
        country = country,
        values = values,
        errors = errors,
        onChange = { key, value -> values = values + (key to value) },
    )

    MelreDorBlockColumn {
        MelreDorNote(stringResource(R.string.vault_migration_keeps_original), tone = MelreDorTone.Gray)
        MelreDorButton(
            label = stringResource(R.string.vault_migration_save),
            onClick = {
                errors = LegacyFieldRules.validate(chosen, country, values)
                if (errors.isEmpty()) {
                    onSave(
                        chosen,
                        title,
                        values,
                        country,
                        (values["notes"] as? String).orEmpty(),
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

/**
 * The vault row being moved: its type and its decrypted contents, shown so they can be carried
 * into the new record's fields.
 */
@Composable
private fun MigrationItemDetails(item: OpenItem) {
    // Shows the item's type above its decrypted text, so the user can copy details into the new
    // fields.
    Column(modifier = Modifier.padding(MelreDorSpace.md)) {
        Text(item.itemType, style = MaterialTheme.typography.titleSmall, color = MelreDorPalette.ink)
        Text(item.plaintext, style = MaterialTheme.typography.bodySmall, color = MelreDorPalette.muted)
    }
}

/** Fetches and decrypts a single item's secret; returns null when it can't be read. */
internal fun readPlaintext(vaultRepository: VaultRepository, itemId: Long, dek: ByteArray?): String? {
    // Without the vault key (vault locked) nothing can be read.
    val key = dek ?: return null
    // Any non-success result from the repository, offline or error, is reported the same way as
    // unreadable: null.
    val fetched = vaultRepository.getItem(itemId)
    if (fetched !is ApiResult.Success) return null
    // Any exception from decryption, such as a wrong key or damaged data, becomes null instead of
    // propagating to the caller.
    return runCatching {
        VaultCryptoService.decryptItem(fetched.value, masterPassword = "", sessionDek = key)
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
