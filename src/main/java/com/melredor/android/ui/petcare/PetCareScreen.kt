/*
 * Shows, creates, edits and deletes pet care records that belong to one legacy object type, and
 * decrypts their contents with the vault key. PetCareScreen owns all screen state and loads it
 * through reload, which fetches the type definitions and the object list and keeps only entries
 * whose type key matches. The screen state is chosen from loading, lock, error, definition and
 * record state. PetCareForm edits one record, or a new one, and returns a built request through
 * onSave. After a save or delete succeeds, the screen runs reload again. PetCareField draws one
 * field of the definition, either as a choice list or as a text field.
 */
package com.melredor.android.ui.petcare

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.legacy.FieldDefinitionDto
import com.melredor.android.feature.legacy.LegacyFieldRules
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyObjectRequest
import com.melredor.android.feature.legacy.LegacyObjectResponse
import com.melredor.android.feature.legacy.LegacyTaxonomy
import com.melredor.android.feature.legacy.LegacyTypeDefinitionDto
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorActionBar
import com.melredor.android.ui.design.MelreDorChoiceCard
import com.melredor.android.ui.design.MelreDorChoiceEntry
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorHeaderAction
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import com.melredor.android.ui.legacy.buildRequest
import com.melredor.android.ui.legacy.decryptOrLocked
import com.melredor.android.ui.legacy.decryptedValues
import com.melredor.android.ui.vault.rememberVaultDek
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The same key selects the matching type definition and filters the record list, so records of
 * other types never show here.
 */
private const val PET_CARE_TYPE_KEY = "instruction.pet_care"

@Composable
fun PetCareScreen(
    repository: LegacyObjectRepository,
    onUnlockVault: () -> Unit = {},
) {
    // The scope is tied to this composition; retry, save and delete launch in it so their work
    // stops when the screen leaves composition.
    val scope = rememberCoroutineScope()
    val dek = rememberVaultDek()
    // Starts true so the first frame shows the loading state until the initial reload finishes.
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }
    var definition by remember { mutableStateOf<LegacyTypeDefinitionDto?>(null) }
    var records by remember { mutableStateOf(listOf<LegacyObjectResponse>()) }
    // Null while the form is open means a new record is being created; otherwise it is the record
    // being edited or deleted.
    var editing by remember { mutableStateOf<LegacyObjectResponse?>(null) }
    var showForm by remember { mutableStateOf(false) }
    // Set during save and delete, and passed to the form as enabled = !saving, so its inputs and
    // buttons are disabled while a request runs.
    var saving by remember { mutableStateOf(false) }

    // The Unit key runs this load once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) { reload(repository, { loading = it }, { definition = it }, { error = it }, { records = it }) }

    // Delegated state properties cannot be smart-cast, so the error and definition are copied into
    // locals that the when branches and the content lambda can null-check.
    val failure = error
    val type = definition
    // Without a vault key the encrypted records cannot be read.
    val locked = dek == null
    // Branch order sets priority. For example, with the load finished, no vault key and a failed
    // load, Denied is shown rather than Error, because the lock check comes first.
    val screenState = when {
        loading -> MelreDorScreenState.Loading
        locked -> MelreDorScreenState.Denied(
            title = stringResource(R.string.pet_care_locked_title),
            body = stringResource(R.string.pet_care_locked_body),
        )
        failure != null -> MelreDorScreenState.Error(
            title = stringResource(R.string.pet_care_error_title),
            body = failure,
            retryLabel = stringResource(R.string.action_retry),
        )
        type == null -> MelreDorScreenState.Error(
            title = stringResource(R.string.pet_care_no_type_title),
            body = stringResource(R.string.pet_care_no_type_body),
            retryLabel = stringResource(R.string.action_retry),
        )
        // Empty is skipped once the form is open, so its action, which sets showForm, moves the
        // screen to Content where the form is drawn.
        records.isEmpty() && !showForm -> MelreDorScreenState.Empty(
            title = stringResource(R.string.pet_care_empty_title),
            body = stringResource(R.string.pet_care_empty_body),
            actionLabel = stringResource(R.string.pet_care_add),
        )
        else -> MelreDorScreenState.Content
    }

    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.pet_care_eyebrow),
        title = stringResource(R.string.section_pet_care),
        state = screenState,
        onRetry = { scope.launch { reload(repository, { loading = it }, { definition = it }, { error = it }, { records = it }) } },
        onEmptyAction = { editing = null; showForm = true },
        headerActions = if (type != null && !locked) {
            @Composable {
                MelreDorHeaderAction(
                    icon = MelreDorIcon.PLUS,
                    contentDescription = stringResource(R.string.pet_care_add),
                    onClick = { editing = null; showForm = true },
                )
            }
        } else {
            null
        },
        bottomBar = if (locked && !loading) {
            @Composable { MelreDorActionBar(stringResource(R.string.pet_care_unlock_action), onUnlockVault) }
        } else {
            null
        },
    ) {
        // Returning early here gives non-null type and dek for the rest of the block, which the
        // form and the decryption below require.
        if (type == null || dek == null) return@MelreDorScreenScaffold

        if (showForm) {
            PetCareForm(
                definition = type,
                existing = editing,
                dek = dek,
                enabled = !saving,
                onCancel = { showForm = false },
                onSave = { request ->
                    scope.launch {
                        saving = true
                        withContext(Dispatchers.IO) {
                            // With no record being edited, the elvis branch creates a new record;
                            // otherwise the request updates the record with that id.
                            val result = editing?.let { repository.update(it.id, request) }
                                ?: repository.create(request)
                            when (result) {
                                is ApiResult.Success -> reload(repository, { loading = it }, { definition = it }, { error = it }, { records = it })
                                is ApiResult.Failure -> { error = result.message }
                            }
                        }
                        // These resets run whatever the outcome, so the form closes and editing is
                        // cleared even after a failed save.
                        saving = false
                        showForm = false
                        editing = null
                    }
                },
                onDelete = {
                    val current = editing
                    if (current != null) {
                        scope.launch {
                            saving = true
                            withContext(Dispatchers.IO) {
                                when (val result = repository.delete(current.id)) {
                                    is ApiResult.Success -> reload(repository, { loading = it }, { definition = it }, { error = it }, { records = it })
                                    is ApiResult.Failure -> { error = result.message }
                                }
                            }
                            saving = false
                            showForm = false
                            editing = null
                        }
                    }
                },
            )
        } else {
            // With the form closed, this second add action sits inside the content, next to the
            // list.
            MelreDorBlockColumn {
                MelreDorHeaderAction(
                    icon = MelreDorIcon.PLUS,
                    contentDescription = stringResource(R.string.pet_care_add),
                    onClick = { editing = null; showForm = true },
                )
            }
        }

        if (records.isNotEmpty()) {
            MelreDorBlockColumn {
                MelreDorBlockCard {
                    // Shows the number of loaded records as a headline count.
                    Text(text = records.size.toString(), style = MaterialTheme.typography.headlineSmall)
                }
            }
            MelreDorSectionTitle(stringResource(R.string.pet_care_list_title))
            MelreDorBlockColumn {
                records.forEach { record ->
                    val title = decryptOrLocked(record.encryptedTitle, dek, type.keyCategory)
                    // Tapping a card opens the form for that record, which then offers update and
                    // delete.
                    MelreDorBlockCard(modifier = Modifier.clickable { editing = record; showForm = true }) {
                        Text(text = title, style = MaterialTheme.typography.titleMedium)
                    }
                }
            }
        }
    }
}

// Loads the pet care type definition and its records.
private suspend fun reload(
    repository: LegacyObjectRepository,
    setLoading: (Boolean) -> Unit,
    setDefinition: (LegacyTypeDefinitionDto?) -> Unit,
    setError: (String?) -> Unit,
    setRecords: (List<LegacyObjectResponse>) -> Unit,
) {
    // reload sets loading first, runs both repository calls on the IO dispatcher, then clears
    // loading after both have returned.
    setLoading(true)
    withContext(Dispatchers.IO) {
        when (val typeResult = repository.typeDefinitions()) {
            is ApiResult.Success -> setDefinition(typeResult.value.firstOrNull { it.typeKey == PET_CARE_TYPE_KEY })
            is ApiResult.Failure -> setError(typeResult.message)
        }
        when (val listResult = repository.list()) {
            is ApiResult.Success -> {
                setRecords(listResult.value.filter { it.typeKey == PET_CARE_TYPE_KEY })
                // A successful list call clears any stored error, so a message from an earlier
                // failed save or load stops showing.
                setError(null)
            }
            is ApiResult.Failure -> setError(listResult.message)
        }
    }
    setLoading(false)
}

// The same load, writing into the given state holders.
internal suspend fun reload(
    loading: MutableState<Boolean>,
    repository: LegacyObjectRepository,
    definition: MutableState<LegacyTypeDefinitionDto?>,
    error: MutableState<String?>,
    records: MutableState<List<LegacyObjectResponse>>,
) {
    // Adapts the state holders to the setter form of reload; note that loading comes first here,
    // before the repository.
    reload(repository, { loading.value = it }, { definition.value = it }, { error.value = it }, { records.value = it })
}

@Composable
private fun PetCareForm(
    definition: LegacyTypeDefinitionDto,
    existing: LegacyObjectResponse?,
    dek: ByteArray,
    enabled: Boolean,
    onCancel: () -> Unit,
    onSave: (LegacyObjectRequest) -> Unit,
    onDelete: () -> Unit,
) {
    // Keying on existing resets title, values and errors whenever a different record, or no
    // record, is passed in.
    var title by remember(existing) { mutableStateOf(decryptOrLocked(existing?.encryptedTitle, dek, definition.keyCategory)) }
    var values by remember(existing) { mutableStateOf(existing?.let { decryptedValues(it, definition, dek) }.orEmpty()) }
    var errors by remember(existing) { mutableStateOf(mapOf<String, String>()) }
    // Recomputed on each composition from the current values, so a changed value can show or hide
    // other fields; new records use an empty country.
    val fields = LegacyFieldRules.visibleFields(definition, existing?.country.orEmpty(), values)

    MelreDorBlockColumn {
        MelreDorBlockCard {
            MelreDorField(
                label = stringResource(R.string.field_title_label),
                value = title,
                onValueChange = { title = it },
                helper = stringResource(R.string.field_title_helper),
                error = errors["title"],
                enabled = enabled,
                required = true,
            )
            // Each edit replaces the map with a new one, which is the change Compose observes to
            // recompose.
            fields.forEach { field ->
                PetCareField(
                    field = field,
                    value = values[field.key],
                    error = errors[field.key],
                    enabled = enabled,
                    onChange = { value -> values = values + (field.key to value) },
                )
            }
            androidx.compose.foundation.layout.Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                TextButton(onClick = onCancel, modifier = Modifier.weight(1f), enabled = enabled) {
                    Text(stringResource(R.string.action_cancel))
                }
                // Validation runs only on save: field errors come from the rules, and a blank
                // title adds an error under the "title" key. The request is built and sent only
                // when no errors remain.
                Button(
                    onClick = {
                        errors = LegacyFieldRules.validate(definition, existing?.country.orEmpty(), values)
                        if (title.isBlank()) errors = errors + ("title" to "enter a short title")
                        if (errors.isEmpty()) {
                            onSave(
                                buildRequest(
                                    definition = definition,
                                    country = existing?.country.orEmpty(),
                                    values = values,
                                    title = title,
                                    dek = dek,
                                    existing = existing,
                                ),
                            )
                        }
                    },
                    modifier = Modifier.weight(1f),
                    enabled = enabled,
                ) {
                    Text(stringResource(R.string.action_save))
                }
            }
            // Delete is offered only when an existing record is being edited.
            if (existing != null) {
                TextButton(onClick = onDelete, modifier = Modifier.fillMaxWidth(), enabled = enabled) {
                    Text(stringResource(R.string.action_delete), color = MaterialTheme.colorScheme.error)
                }
            }
        }

        MelreDorNote(
            body = stringResource(R.string.pet_care_encrypted_body),
            title = stringResource(R.string.pet_care_encrypted_title),
            tone = MelreDorTone.Green,
        )
    }
}

@Composable
internal fun PetCareField(
    field: FieldDefinitionDto,
    value: Any?,
    error: String?,
    enabled: Boolean,
    onChange: (Any?) -> Unit,
) {
    // A missing validation block or missing options yields an empty list, which makes a SELECT
    // field fall back to a text field.
    val options = field.validation?.options.orEmpty()
    val label = fieldLabel(field)

    if (field.type == "SELECT" && options.isNotEmpty()) {
        MelreDorChoiceCard(
            entries = options.map { MelreDorChoiceEntry(LegacyTaxonomy.humanise(it)) },
            selectedIndex = options.indexOf(value?.toString()),
            onSelect = { index -> onChange(options[index]) },
            title = label,
        )
        return
    }

    // Text input is passed on as the typed string, so values edited here are held as strings
    // whatever type they had before.
    MelreDorField(
        label = label,
        value = value?.toString().orEmpty(),
        onValueChange = onChange,
        helper = field.description,
        error = error,
        enabled = enabled,
        required = field.required,
    )
}

@Composable
private fun fieldLabel(field: FieldDefinitionDto): String {
    // Sensitive fields get the field label formatted into a dedicated string resource; all other
    // fields show the label unchanged.
    return if (field.sensitive) {
        stringResource(R.string.pet_care_field_encrypted, field.label)
    } else {
        field.label
    }
}
