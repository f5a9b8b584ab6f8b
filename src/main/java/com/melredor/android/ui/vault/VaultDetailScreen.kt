package com.melredor.android.ui.vault

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.ui.text.input.PasswordVisualTransformation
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun VaultDetailScreen(
    itemId: Long,
    vaultRepository: VaultRepository,
    nomineesRepository: NomineesRepository? = null,
    onOpenDocuments: (() -> Unit)? = null,
    householdRepository: HouseholdRepository? = null,
) {
    var viewState by remember {
        mutableStateOf<VaultDetailState>(VaultDetailState.Idle)
    }
    var masterPassword by remember { mutableStateOf("") }
    var confirmDelete by remember { mutableStateOf(false) }
    var reloading by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // Created once for this composition and not keyed on itemId. The delete callback maps a
    // success payload to Unit, so the view model sees only success or failure. Each state it emits
    // is written to viewState, which drives recomposition.
    val viewModel = remember {
        VaultDetailViewModel(
            loadEncrypted = { vaultRepository.getItem(it) },
            decryptItem = { item, password -> VaultCryptoService.decryptItem(item, password) },
            deleteItem = {
                when (val result = vaultRepository.deleteItem(it)) {
                    is ApiResult.Success -> ApiResult.Success(Unit)
                    is ApiResult.Failure -> result
                }
            },
            onState = { viewState = it },
        )
    }

    // Loads the item off the main thread; the loading flag blocks overlapping retries.
    suspend fun reload() {
        reloading = true
        // The load runs on the IO dispatcher, and the finally block clears the flag even when the
        // load throws or the effect is cancelled, so a retry is never blocked for good.
        try { withContext(Dispatchers.IO) { viewModel.load(itemId) } }
        finally { reloading = false }
    }

    // Keyed on itemId, so a new id cancels the running load and starts a fresh one.
    LaunchedEffect(itemId) { reload() }

    val current = viewState
    // Non-null only in the Locked state. The title, back button and unlock bar all depend on it,
    // so none of them appear once the item is unlocked.
    val locked = current as? VaultDetailState.Locked
    // Idle and Loading share one spinner. Locked, Unlocked and any other state fall through to
    // Content.
    val screenState = when (current) {
        is VaultDetailState.Idle,
        is VaultDetailState.Loading -> MelreDorScreenState.Loading
        is VaultDetailState.Error -> MelreDorScreenState.Error(
            title = stringResource(R.string.vault_detail_error_title),
            body = current.message,
            actionLabel = stringResource(R.string.action_retry),
        )
        is VaultDetailState.UnavailableOffline -> MelreDorScreenState.Offline(
            title = stringResource(R.string.state_offline_title),
            body = stringResource(R.string.vault_offline_write_unavailable),
            actionLabel = stringResource(R.string.action_retry),
        )
        is VaultDetailState.Deleted -> MelreDorScreenState.Empty(
            title = stringResource(R.string.vault_detail_deleted_title),
            body = stringResource(R.string.vault_detail_deleted_body),
        )
        else -> MelreDorScreenState.Content
    }

    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.vault_detail_eyebrow),
        title = locked?.item?.itemType
            ?: stringResource(R.string.vault_detail_item_fallback_title),
        subtitle = if (current is VaultDetailState.Unlocked) {
            "Decrypted on this device only. It is never sent anywhere."
        } else {
            "This item is encrypted. Enter your master password to reveal it."
        },
        showBack = locked != null,
        screenState = screenState,
        onRetry = { if (!reloading) scope.launch { reload() } },
        actionBar = if (locked != null) {
            {
                MelreDorActionBar(
                    primaryLabel = stringResource(R.string.action_unlock),
                    onPrimary = {
                        scope.launch {
                            // The password is cleared only when unlock reports success, so after a
                            // wrong password the typed text stays for the user to correct and
                            // retry.
                            if (viewModel.unlock(masterPassword.toCharArray())) {
                                masterPassword = ""
                            }
                        }
                    },
                    primaryEnabled = masterPassword.isNotBlank(),
                )
            }
        } else null,
    ) {
        // Only the Locked branch offers the password field, household sharing and delete. The
        // Unlocked branch shows the decrypted fields.
        when (current) {
            is VaultDetailState.Unlocked -> {
                MelreDorBlockColumn {
                    MelreDorKeyValueCard(viewModel.decryptedFields(current), title = "Decrypted fields")
                    VaultRecordInfo(current.item)
                }
            }
            is VaultDetailState.Locked -> {
                MelreDorBlockColumn {
                    VaultRecordInfo(current.item)
                    OutlinedTextField(
                        value = masterPassword,
                        onValueChange = { masterPassword = it },
                        label = { Text("Master password") },
                        singleLine = true,
                        visualTransformation = PasswordVisualTransformation(),
                    )
                }
                // The household sharing category is derived from the item type.
                if (householdRepository != null) {
                    // With itemId 42 the resource id is "vault_item:42".
                    HouseholdShareSheet(
                        canonicalResourceId = "vault_item:$itemId",
                        categoryScope = VaultCryptoService.categoryForItemType(current.item.itemType),
                        dek = rememberVaultDek(),
                        repository = householdRepository,
                    )
                }
                MelreDorSectionTitle(title = stringResource(R.string.vault_detail_danger_title))
                MelreDorBlockColumn {
                    TextButton(onClick = { confirmDelete = true }) {
                        Text(stringResource(R.string.vault_detail_delete_title))
                    }
                }
            }
            else -> Unit
        }
        // Version history is only listed when there is more than one version.
        val versions = remember(itemId) { mutableStateOf<List<VersionRow>>(emptyList()) }
        // Fetched once per itemId. A row with no createdAt shows an empty date.
        LaunchedEffect(itemId) { versions.value = vaultRepository.listVersions(itemId) }
        if (versions.value.size > 1) {
            MelreDorSectionTitle(title = stringResource(R.string.vault_versions_title))
            MelreDorBlockColumn {
                MelreDorKeyValueCard(
                    versions.value.map { row -> "Version ${row.version}" to row.createdAt.orEmpty().take(10) },
                    title = "Previous versions",
                )
            }
        }
        if (nomineesRepository != null) {
            val nominees = remember(itemId) { mutableStateOf<List<NomineeResponse>>(emptyList()) }
            LaunchedEffect(itemId) {
                // Every emission replaces the whole list. A null or non-success response gives an
                // empty list, and a missing envelope drops every nominee.
                nomineesRepository.listNominees().collect { (envelope, response) ->
                    nominees.value = response?.takeIf { response.status == "success" }
                        ?.data?.nominees?.mapNotNull { n ->
                            if (envelope == null) return@mapNotNull null
                            // A nominee that fails to decrypt is kept in the list, but its contact
                            // fields are cleared rather than shown as stored.
                            NomineeRecovery.decryptNominee(n, envelope.ivBytes, envelope.saltBytes)
                                ?.let { n.copy(contactName = it.contactName, phoneNumber = it.phoneNumber,
                                    email = it.email, address = it.address, relationship = it.relationshipType) }
                                ?: n.copy(contactName = null, phoneNumber = null,
                                    email = null, address = null, relationship = null)
                        } ?: emptyList()
                }
            }
            // Rebuilt only when itemId changes. The grant and revoke callbacks map success to
            // Unit, as the delete callback does.
            val grantViewModel = remember(itemId) {
                AccessGrantViewModel(
                    loadGrants = { vaultRepository.listAccessGrants(itemId) },
                    grantAccess = { nomineeId, permissions, conditions, wrappedKey ->
                        when (val result = vaultRepository.grantAccess(itemId, nomineeId, permissions, conditions, wrappedKey)) {
                            is ApiResult.Success -> ApiResult.Success(Unit)
                            is ApiResult.Failure -> result
                        }
                    },
                    revokeAccess = { pid ->
                        when (val result = vaultRepository.revokeAccess(itemId, pid)) {
                            is ApiResult.Success -> ApiResult.Success(Unit)
                            is ApiResult.Failure -> result
                        }
                    },
                    storeKeyMaterial = { keyMat -> vaultRepository.storeKeyMaterial(itemId, keyMat) },
                )
            }
            AccessGrantSection(
                viewModel = grantViewModel,
                nominees = nominees.value,
                accessLabel = stringResource(R.string.access_grant_vault_title),
                initiallyExpanded = false,
                onOpenDocuments = onOpenDocuments,
            )
        }
    }
    if (confirmDelete) {
        AlertDialog(
            onDismissRequest = { confirmDelete = false },
            confirmButton = {
                TextButton(onClick = {
                    scope.launch {
                        // The dialog is closed before the delete starts, so it does not stay open
                        // while the IO call runs.
                        confirmDelete = false
                        withContext(Dispatchers.IO) { viewModel.delete() }
                    }
                }) {
                    Text(stringResource(R.string.vault_detail_confirm_delete))
                }
            },
            dismissButton = {
                TextButton(onClick = { confirmDelete = false }) {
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
    // listOfNotNull drops the date rows that were filtered out, so an item with neither date has a
    // two-row card.
    val row = listOfNotNull(
        "Type" to item.itemType,
        "Version" to item.version.toString(),
        item.createdAt?.takeIf { it.length >= 10 }?.let { "Created" to it.take(10) },
        item.updatedAt?.takeIf { it.length >= 10 }?.let { "Updated" to it.take(10) },
    )
    MelreDorKeyValueCard(row, title = "Record information", columns = 1)
}
