/*
 * Renders the vault block for adding an item of the chosen type: a notice when no type can be
 * created, then, for a selected type, the base form fields, a dynamic form for its type-specific
 * values, an optional attachment card and an add button. All form data lives in the caller's
 * MutableState holders, which this composable reads and writes directly. The button hands those
 * same holders, the repository and the key bytes to LegacyVaultSaveAction, so saving and the
 * reload that follows update the same state this block renders from.
 */
package com.melredor.android.ui.legacy

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.documents.DocumentUploader
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyObjectResponse
import com.melredor.android.feature.legacy.LegacyTypeDefinitionDto
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun ColumnScope.LegacyVaultBlockContent(
    createableDefinitions: List<LegacyTypeDefinitionDto>,
    loading: MutableState<Boolean>,
    definitions: MutableState<List<LegacyTypeDefinitionDto>>,
    selected: LegacyTypeDefinitionDto?,
    country: MutableState<String>,
    title: MutableState<String>,
    errors: MutableState<Map<String, String>>,
    values: MutableState<Map<String, Any?>>,
    attachRole: MutableState<String?>,
    attachments: MutableState<List<Uri>>,
    saving: MutableState<Boolean>,
    attachPicker: ManagedActivityResultLauncher<Array<String>, List<Uri>>,
    attachPassphrase: MutableState<String>,
    scope: CoroutineScope,
    status: MutableState<String?>,
    repository: LegacyObjectRepository,
    context: Context,
    error: MutableState<String?>,
    rows: MutableState<List<LegacyObjectResponse>>,
    uploader: DocumentUploader?,
    dek: ByteArray?,
) {
    // The notice appears only once loading has finished and definitions arrived, yet none of them
    // is in the creatable list; for example, 3 loaded definitions and 0 creatable shows it, while
    // 0 loaded definitions shows nothing.
    if (!loading.value && definitions.value.isNotEmpty() && createableDefinitions.isEmpty()) {
        MelreDorBanner(
            stringResource(R.string.legacy_vault_no_types),
            tone = MelreDorTone.Gray,
            icon = MelreDorIcon.ALERT,
        )
    }
    // With no selected type, nothing past the notice is rendered, so the form, attachments and
    // button only exist once a type is picked.
    selected?.let { fixture ->
        MelreDorBlockCard {
            FormContent(country, title, errors)
        }
        // remember keeps one lambda instance across recompositions, and it reads values.value at
        // call time, so each change merges into the latest map; a repeated key replaces its
        // earlier value, e.g. {a=1} plus a=2 gives {a=2}.
        val onValueChange = remember {
            { key: String, value: Any? ->
                values.value = values.value + (key to value)
            }
        }
        LegacyDynamicForm(
            definition = fixture,
            country = country.value,
            values = values.value,
            errors = errors.value,
            onChange = onValueChange,
        )
        // A type with null documentRoles is treated as having none, which hides the attachment
        // card.
        val requiredDocumentRoles = fixture.documentRoles.orEmpty()
        // The attachment card also needs an uploader; without one, no attachment controls are
        // shown even when the type lists roles.
        if (uploader != null && requiredDocumentRoles.isNotEmpty()) {
            MelreDorBlockCard {
                LegacyVaultAttachContent(
                    roles = requiredDocumentRoles,
                    attachRole = attachRole,
                    attachments = attachments,
                    saving = saving,
                    attachPicker = attachPicker,
                    attachPassphrase = attachPassphrase,
                )
            }
        }
        // These texts are resolved here because stringResource can only run during composition,
        // not inside the onClick callback below.
        val nameRequired = stringResource(R.string.legacy_vault_name_required)
        val addedMessage = stringResource(R.string.legacy_vault_added)
        val attachRoleRequired = stringResource(R.string.legacy_vault_attach_role_required)
        val attachPassphraseRequired =
            stringResource(R.string.legacy_vault_attach_passphrase_required)
        val attachedMessage = stringResource(R.string.legacy_vault_attach_done)
        val attachFailedMessage = stringResource(R.string.legacy_vault_attach_failed)
        // Each click builds a fresh save action from the current state holders and runs it at
        // once; the button stays disabled while saving is true or while dek is null, and shows
        // progress while saving.
        MelreDorButton(
            label = stringResource(R.string.legacy_vault_add_action),
            onClick = {
                LegacyVaultSaveAction(
                    selected = fixture,
                    nameRequired = nameRequired,
                    attachRoleRequired = attachRoleRequired,
                    attachPassphraseRequired = attachPassphraseRequired,
                    dek = dek,
                    scope = scope,
                    countryState = country,
                    valuesState = values,
                    titleState = title,
                    attachmentsState = attachments,
                    attachRoleState = attachRole,
                    attachPassphraseState = attachPassphrase,
                    errorsState = errors,
                    statusState = status,
                    savingState = saving,
                    uploader = uploader,
                    addedMessage = addedMessage,
                    attachedMessage = attachedMessage,
                    attachFailedMessage = attachFailedMessage,
                    repository = repository,
                    context = context,
                    loadingState = loading,
                    errorState = error,
                    definitionsState = definitions,
                    rowsState = rows,
                ).invoke()
            },
            enabled = !saving.value && dek != null,
            loading = saving.value,
        )
    }
}
