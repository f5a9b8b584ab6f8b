/*
 * Shows one vault item by id and lets the user unlock, delete and share it. A
 * `VaultDetailViewModel`, built once and wired to `vaultRepository`, publishes its states through
 * `onStateChange` into `viewState`. Each recomposition maps that state to a scaffold state, a
 * title, a subtitle and an optional unlock bar. It also picks the body: a password form plus
 * household sharing and delete while locked, or the decrypted view once unlocked. Version history
 * and nominee access grants are fetched separately for each `itemId`, and deletion goes through a
 * confirmation dialog outside the scaffold. `VaultRecordInfo` turns an item's metadata into a
 * key-value card.
 */
package com.melredor.android.ui.vault

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.crypto.VaultCryptoService
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.household.HouseholdRepository
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.nominees.NomineesRepository
import com.melredor.android.feature.vault.AccessGrantViewModel
import com.melredor.android.feature.vault.VaultDetailState
import com.melredor.android.feature.vault.VaultDetailViewModel
import com.melredor.android.feature.vault.VaultItemResponse
import com.melredor.android.feature.vault.VaultRepository
import com.melredor.android.feature.vault.VersionRow
import com.melredor.android.ui.access.AccessGrantSection
import com.melredor.android.ui.design.MelreDorActionBar
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.household.HouseholdShareSheet
import kotlinx.coroutines.launch

/**
 * The optional parameters switch sections on or off: a null `nomineesRepository` hides the
 * access-grant section, and a null `householdRepository` hides the share sheet.
 */
@Composable
fun VaultDetailScreen(
    itemId: Long,
    vaultRepository: VaultRepository,
    nomineesRepository: NomineesRepository? = null,
    onOpenDocuments: (() -> Unit)? = null,
    householdRepository: HouseholdRepository? = null,
) {
    // Only the view model's `onStateChange` callback writes this. The starting `Idle` value
    // renders the same as `Loading`.
    var viewState by remember {
        mutableStateOf<VaultDetailState>(VaultDetailState.Idle)
    }
    // The state holder itself, not just its value, goes to `LockedContent` and
    // `UnlockClickAction`, so both work on the same live password text.
    val passwordState = remember { mutableStateOf("") }
    val masterPassword by passwordState
    // The delete section, the confirm action and the dismiss action all receive this holder; the
    // dialog below is shown only while it is true.
    val confirmDeleteState = remember { mutableStateOf(false) }
    val confirmDelete by confirmDeleteState
    // While this is true, `onRetry` launches nothing, so repeated taps cannot start overlapping
    // reloads.
    val reloadingState = remember { mutableStateOf(false) }
    val reloading by reloadingState
    val scope = rememberCoroutineScope()
    // This is remembered without keys, so it keeps the `vaultRepository` from the first
    // composition. The delete adapter turns any success payload into `Unit` and passes a failure
    // through unchanged.
    val viewModel = remember {
        VaultDetailViewModel(
            getItem = { vaultRepository.getItem(it) },
            decrypt = VaultItemDecryptor,
            deleteItem = {
                when (val result = vaultRepository.deleteItem(it)) {
                    is ApiResult.Success -> ApiResult.Success(Unit)
                    is ApiResult.Failure -> result
                }
            },
            onStateChange = { viewState = it },
        )
    }

    // Keyed on itemId, so a new id cancels the running load and starts a fresh one. The loading
    // flag blocks overlapping retries.
    LaunchedEffect(itemId, reloadEffect(reloadingState, viewModel, itemId))

    // The state is copied into a local `val` so the `when` branches below can smart-cast it, which
    // a delegated property does not allow.
    val current = viewState
    val locked = current as? VaultDetailState.Locked
    // Both `Locked` and `Unlocked` fall through to `Content`, and the body below then decides what
    // to draw. `Idle` and `Loading` share the spinner, and only `Error` carries a message from the
    // view model.
    val screenState = when (current) {
        is VaultDetailState.Idle,
        is VaultDetailState.Loading -> MelreDorScreenState.Loading
        is VaultDetailState.Error -> MelreDorScreenState.Error(
            title = stringResource(R.string.vault_detail_error_title),
            body = current.message,
            retryLabel = stringResource(R.string.action_retry),
        )
        is VaultDetailState.UnavailableOffline -> MelreDorScreenState.Offline(
            title = stringResource(R.string.state_offline_title),
            body = stringResource(R.string.vault_offline_write_unavailable),
            retryLabel = stringResource(R.string.action_retry),
        )
        is VaultDetailState.Deleted -> MelreDorScreenState.Empty(
            title = stringResource(R.string.vault_detail_deleted_title),
            body = stringResource(R.string.vault_detail_deleted_body),
        )
        else -> MelreDorScreenState.Content
    }

    // The item type is used as the title only while locked. In every other state, including
    // unlocked, the fallback string is shown.
    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.vault_detail_eyebrow),
        title = locked?.item?.itemType
            ?: stringResource(R.string.vault_detail_item_fallback_title),
        subtitle = if (current is VaultDetailState.Unlocked) {
            "Decrypted on this device only. It is never sent anywhere."
        } else {
            "This item is encrypted. Enter your master password to reveal it."
        },
        state = screenState,
        onRetry = { if (!reloading) scope.launch { reloadItem(reloadingState, viewModel, itemId) } },
        bottomBar = if (locked != null) {
            {
                // The bar exists only in the locked state. A password of only spaces, such as "
                // ", keeps the button disabled.
                MelreDorActionBar(
                    primaryLabel = stringResource(R.string.action_unlock),
                    // Unlocks on IO with the password typed at the moment the coroutine runs.
                    onPrimary = UnlockClickAction(scope, viewModel, passwordState),
                    primaryEnabled = masterPassword.isNotBlank(),
                )
            }
        } else null,
    ) {
        // Other states draw nothing here, because the scaffold's own state already shows loading,
        // error, offline or deleted screens.
        when (current) {
            is VaultDetailState.Unlocked -> {
                MelreDorBlockColumn(content = { DecryptedContent(viewModel, current)(this) })
            }
            is VaultDetailState.Locked -> {
                MelreDorBlockColumn(content = { LockedContent(current, passwordState)(this) })
                // The household sharing category is derived from the item type.
                if (householdRepository != null) {
                    // With itemId 42 the item reference is "vault_item:42".
                    HouseholdShareSheet(
                        itemRef = "vault_item:$itemId",
                        category = VaultCryptoService.categoryForItemType(current.item.itemType),
                        dek = rememberVaultDek(),
                        repository = householdRepository,
                    )
                }
                // The danger section sits in the locked branch only, so delete is not offered once
                // the item is unlocked.
                MelreDorSectionTitle(title = stringResource(R.string.vault_detail_danger_title))
                MelreDorBlockColumn(content = { DeleteSection(confirmDeleteState)(this) })
            }
            else -> Unit
        }
        // Version history is only listed when there is more than one version.
        val versions = remember(itemId) { mutableStateOf<List<VersionRow>>(emptyList()) }
        // Fetched once per itemId; a failed fetch keeps the earlier rows.
        LaunchedEffect(itemId) { LoadVersions(vaultRepository, itemId, versions)() }
        // With one stored version the section stays hidden, and with two or more it is listed.
        if (versions.value.size > 1) {
            MelreDorSectionTitle(title = stringResource(R.string.vault_versions_title))
            MelreDorBlockColumn {
                with(VersionsContent(versions)) { invoke() }
            }
        }
        // Both the nominee list and the grant view model are keyed on `itemId`, so switching items
        // starts from an empty list and a fresh set of calls.
        if (nomineesRepository != null) {
            val nominees = remember(itemId) { mutableStateOf<List<NomineeResponse>>(emptyList()) }
            // A failed fetch keeps the earlier list.
            LaunchedEffect(itemId) { LoadNominees(nomineesRepository, nominees)() }
            // Rebuilt only when itemId changes. Each call is bound to this item.
            val grantViewModel = remember(itemId) {
                // Each of the four calls is built with the same `itemId`, so list, grant, approve
                // and revoke all act on this item.
                AccessGrantViewModel(
                    listCall = ListPermissions(vaultRepository, itemId),
                    grantCall = GrantPermission(vaultRepository, itemId),
                    approveCall = ApprovePermission(vaultRepository, itemId),
                    revokeCall = RevokePermission(vaultRepository, itemId),
                )
            }
            // A vault item has no reader on the nominee side, so a grant here is only recorded;
            // the section points at documents for anything that must reach a nominee.
            AccessGrantSection(
                viewModel = grantViewModel,
                nominees = nominees.value,
                title = stringResource(R.string.access_grant_vault_title),
                deliverable = false,
                onOpenDocuments = onOpenDocuments,
            )
        }
    }
    // The dialog is drawn outside the scaffold, so it overlays any state. Both the outside tap and
    // the cancel button go through `ConfirmDeleteDismiss`.
    if (confirmDelete) {
        AlertDialog(
            onDismissRequest = ConfirmDeleteDismiss(confirmDeleteState),
            confirmButton = {
                TextButton(onClick = ConfirmDeleteAction(scope, confirmDeleteState, viewModel)) {
                    Text(stringResource(R.string.vault_detail_confirm_delete))
                }
            },
            dismissButton = {
                TextButton(onClick = ConfirmDeleteDismiss(confirmDeleteState)) {
                    Text(stringResource(R.string.action_cancel))
                }
            },
            title = { Text(stringResource(R.string.vault_detail_delete_title)) },
            text = { Text(stringResource(R.string.vault_detail_delete_body)) },
        )
    }
}

/**
 * Structural metadata of a vault record in key-value form. Dates are shown as
 * their first 10 characters and left out when they are shorter than that.
 */
@Composable
internal fun VaultRecordInfo(item: VaultItemResponse) {
    // Type and version are always present, so the card holds two to four rows. For example, an
    // item with a long `createdAt` and a null `updatedAt` gets three rows.
    val row = listOfNotNull(
        "Type" to item.itemType,
        "Version" to item.version.toString(),
        item.createdAt?.takeIf { it.length >= 10 }?.let { "Created" to it.take(10) },
        item.updatedAt?.takeIf { it.length >= 10 }?.let { "Updated" to it.take(10) },
    )
    // One column keeps each label beside its value on a single row.
    MelreDorKeyValueCard(row, title = "Record information", columns = 1)
}
