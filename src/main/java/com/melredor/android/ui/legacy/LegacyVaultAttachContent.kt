/*
 * Shows the attach-documents section as a column built from state the caller owns: the role chips,
 * the picker button's label and both buttons' enabled flags are read from those states, and each
 * tap is handed to a small handler object built over the same state. The passphrase field and
 * clear button appear only while at least one file is picked. The picker and clear buttons are
 * disabled while `saving` is true, but the role chips and passphrase field are not.
 */
package com.melredor.android.ui.legacy

import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.PasswordVisualTransformation

import com.melredor.android.R
import com.melredor.android.feature.legacy.DocumentRoleDto
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorFilterChipRow
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusText
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * The "attach documents" section: role chips and a file picker button, plus
 * the passphrase field and a clear button once files have been picked.
 */
@Composable
internal fun LegacyVaultAttachContent(
    roles: List<DocumentRoleDto>,
    attachRole: MutableState<String?>,
    attachments: MutableState<List<Uri>>,
    saving: MutableState<Boolean>,
    attachPicker: ManagedActivityResultLauncher<Array<String>, List<Uri>>,
    attachPassphrase: MutableState<String>,
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md),
        verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
    ) {
        MelreDorStatusText(stringResource(R.string.legacy_vault_attach_heading))
        // Chip labels and `roles` come from the same list in the same order, so a chip index is
        // also a role index. `indexOfFirst` gives -1 when `attachRole` is null or matches no
        // role's `role`. Keying `remember` on `roles` builds a new selector whenever the list
        // changes.
        MelreDorFilterChipRow(
            options = roles.map { it.label },
            selectedIndex = roles.indexOfFirst { it.role == attachRole.value },
            onSelect = remember(roles) { AttachRoleSelector(roles, attachRole) },
        )
        // With nothing picked the button asks the user to pick files; after picking three files
        // its label becomes the "picked" string formatted with 3.
        MelreDorButton(
            label = if (attachments.value.isEmpty()) {
                stringResource(R.string.legacy_vault_attach_pick)
            } else {
                stringResource(R.string.legacy_vault_attach_picked, attachments.value.size)
            },
            onClick = AttachPickerLauncher(attachPicker),
            variant = MelreDorButtonVariant.Secondary,
            enabled = !saving.value,
        )
        // This block is keyed only on the list being non-empty, so an empty list removes both the
        // field and the clear button from the layout.
        if (attachments.value.isNotEmpty()) {
            // `remember` has no key here, so the handler built on first composition is reused for
            // as long as this field stays in the composition.
            MelreDorField(
                label = stringResource(R.string.vault_add_master_label),
                value = attachPassphrase.value,
                onValueChange = remember { AttachPassphraseChangeHandler(attachPassphrase) },
                visualTransformation = PasswordVisualTransformation(),
                leadingIcon = MelreDorIcon.LOCK,
                helper = stringResource(R.string.legacy_vault_attach_passphrase_helper),
            )
            // Also remembered without a key; like the picker button, it cannot be pressed while a
            // save is running.
            MelreDorButton(
                label = stringResource(R.string.legacy_vault_attach_clear),
                onClick = remember { AttachmentsClearHandler(attachments) },
                variant = MelreDorButtonVariant.Secondary,
                enabled = !saving.value,
            )
        }
    }
}
