/*
 * Renders the form for adding a Vault item and runs its save flow. Local Compose state holds the
 * chosen type, the secret, the master password and a reveal toggle. The save button passes these
 * to a VaultAddItemViewModel on the IO dispatcher, and in this file AddItemState changes only
 * through the view model's onStateChange callback. That state then chooses the scaffold mode, the
 * button spinner and the error or saved banners, and it calls onSaved when it reaches Saved.
 */
package com.melredor.android.ui.vault

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation

import com.melredor.android.R
import com.melredor.android.core.crypto.VaultCryptoService
import com.melredor.android.feature.vault.AddItemState
import com.melredor.android.feature.vault.VaultAddItemViewModel
import com.melredor.android.feature.vault.VaultItemType
import com.melredor.android.feature.vault.VaultRepository
import com.melredor.android.ui.design.MelreDorActionBar
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorChoiceCard
import com.melredor.android.ui.design.MelreDorChoiceEntry
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSize
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import com.melredor.android.ui.icons.MelreDorIconView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Picker entries, one per [VaultItemType] name. */
private val ITEM_TYPES: List<String> = VaultItemType.entries.map { it.name }

/**
 * Creates a Vault item. The secret is encrypted on the device with the entered master password
 * (`VaultCryptoService.encryptNewItem`) and only the encrypted item is handed to the repository.
 * While offline the screen shows that saving is unavailable.
 *
 * @param vaultRepository stores the encrypted item.
 * @param onSaved called once the item is saved.
 */
@Composable
fun VaultAddItemScreen(
    vaultRepository: VaultRepository,
    onSaved: () -> Unit = {},
) {
    // Starts at Editing. Every branch below reads this value, so the UI recomposes on each
    // transition the view model reports.
    var state: AddItemState by remember { mutableStateOf(AddItemState.Editing) }
    // The secret is encrypted before it reaches the repository.
    val viewModel = remember {
        // remember has no keys, so the view model and its lambdas are built once per entry into
        // composition. They keep the vaultRepository from the first composition, and a different
        // repository passed later is not used.
        VaultAddItemViewModel(
            encryptAndCreate = { item, plaintext, masterPassword ->
                vaultRepository.createItem(VaultCryptoService.encryptNewItem(plaintext, masterPassword, item))
            },
            onStateChange = { state = it },
        )
    }
    // The scope is bound to this composition, so a save still running is cancelled when the screen
    // leaves composition.
    val scope = rememberCoroutineScope()

    // Defaults to the first enum entry's name. ITEM_TYPES must be non-empty, or first() throws.
    var itemType by remember { mutableStateOf(ITEM_TYPES.first()) }
    // These use remember rather than rememberSaveable, so typed values survive recomposition but
    // not a configuration change.
    var plaintext by remember { mutableStateOf("") }
    var masterPassword by remember { mutableStateOf("") }
    var revealed by remember { mutableStateOf(false) }

    // Keyed on state, so the check runs once per transition rather than on every recomposition,
    // and onSaved fires when the state becomes Saved.
    LaunchedEffect(state) { if (state is AddItemState.Saved) onSaved() }
    // Only drives the loading indicator on the save button.
    val saving = state is AddItemState.Saving

    // Offline is chosen only for UnavailableOffline, and every other state, including Error and
    // Saved, renders Content. Save is enabled only when both the secret and the master password
    // are non-blank; whitespace alone counts as blank.
    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.vault_unlock_eyebrow),
        title = stringResource(R.string.vault_add_title),
        subtitle = stringResource(R.string.vault_add_subtitle),
        state = if (state is AddItemState.UnavailableOffline) {
            MelreDorScreenState.Offline(
                stringResource(R.string.vault_add_title),
                stringResource(R.string.vault_offline_write_unavailable),
            )
        } else {
            MelreDorScreenState.Content
        },
        bottomBar = {
            MelreDorActionBar(
                primaryLabel = stringResource(R.string.action_save),
                onPrimary = {
                    scope.launch {
                        // The field values are read when the button is tapped. save runs inside
                        // withContext(Dispatchers.IO), so its work, including the encryption
                        // lambda, stays off the main thread.
                        withContext(Dispatchers.IO) { viewModel.save(itemType, plaintext, masterPassword) }
                    }
                },
                primaryEnabled = plaintext.isNotBlank() && masterPassword.isNotBlank(),
                primaryLoading = saving,
            )
        },
    ) {
        MelreDorBlockColumn {
            MelreDorBanner(
                title = stringResource(R.string.vault_add_banner_title),
                body = stringResource(R.string.vault_add_banner_body),
                tone = MelreDorTone.Blue,
                icon = MelreDorIcon.LOCK,
            )
            val typeLabel = stringResource(R.string.vault_add_type_label)
            // The selection is stored as the enum name, and itemType is only ever assigned from
            // ITEM_TYPES, so indexOf finds it. Picking index 2, for example, stores ITEM_TYPES[2]
            // and maps back to index 2 on the next recomposition.
            MelreDorChoiceCard(
                entries = ITEM_TYPES.map { MelreDorChoiceEntry(it) },
                selectedIndex = ITEM_TYPES.indexOf(itemType),
                onSelect = { itemType = ITEM_TYPES[it] },
                title = typeLabel,
            )
            MelreDorBlockCard {
                MelreDorBlockColumn(Modifier.padding(vertical = MelreDorSpace.md)) {
                    // The trailing icon flips revealed, which swaps the mask off and on; it shows
                    // LOCK while revealed and EYE while masked. sizeIn is applied before
                    // clickable, so the tappable area is at least the minimum touch target, and
                    // the padding falls inside it.
                    MelreDorField(
                        label = stringResource(R.string.vault_add_secret_label),
                        value = plaintext,
                        onValueChange = { plaintext = it },
                        singleLine = true,
                        trailing = {
                            MelreDorIconView(
                                icon = if (revealed) MelreDorIcon.LOCK else MelreDorIcon.EYE,
                                contentDescription = stringResource(
                                    if (revealed) R.string.subvault_hide else R.string.subvault_reveal,
                                ),
                                modifier = Modifier
                                    .sizeIn(minWidth = MelreDorSize.minTouchTarget, minHeight = MelreDorSize.minTouchTarget)
                                    .clickable { revealed = !revealed }
                                    .padding(MelreDorSpace.md),
                                tint = MelreDorPalette.brandTeal,
                            )
                        },
                        visualTransformation = if (revealed) VisualTransformation.None else PasswordVisualTransformation(),
                    )
                    // Always masked, with no reveal toggle. In this file its value is only passed
                    // on to save.
                    MelreDorField(
                        label = stringResource(R.string.vault_add_master_label),
                        value = masterPassword,
                        onValueChange = { masterPassword = it },
                        helper = stringResource(R.string.vault_add_master_helper),
                        singleLine = true,
                        visualTransformation = PasswordVisualTransformation(),
                    )
                }
            }
            // state is a delegated var, so it cannot be smart-cast, and the explicit cast is
            // needed to read message.
            if (state is AddItemState.Error) {
                MelreDorBanner(
                    title = stringResource(R.string.vault_add_error_title),
                    body = (state as AddItemState.Error).message,
                    tone = MelreDorTone.Red,
                    icon = MelreDorIcon.ALERT,
                )
            }
            // Appears in the same recomposition in which the effect above calls onSaved. It stays
            // visible if the caller does not navigate away.
            if (state is AddItemState.Saved) {
                MelreDorBanner(
                    title = stringResource(R.string.state_saved),
                    tone = MelreDorTone.Green,
                    icon = MelreDorIcon.CHECK,
                )
            }
            // Always shown last, whatever the state.
            MelreDorNote(
                body = stringResource(R.string.vault_add_note_body),
                title = stringResource(R.string.vault_add_note_title),
                tone = MelreDorTone.Gold,
            )
        }
    }
}
