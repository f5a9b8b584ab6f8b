/*
 * Renders the living-shares screen, where the owner picks a nominee, ticks vault categories, adds
 * an optional label and creates a share, then sees the returned share code and the list of
 * existing shares with revoke buttons. All data lives in remembered Compose state owned by
 * LivingSharesScreen; a local reload fetches nominees and then shares on Dispatchers.IO, and it
 * runs on first composition, after every create or revoke, and from Retry. A shared busy flag
 * disables the inputs and buttons while a create or revoke is running. ShareCard turns each
 * share's status into a chip, expiry text and an optional revoke button, and shareTone maps the
 * display state to a colour tone.
 */
package com.melredor.android.ui.livingshares

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.crypto.VaultCategory
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.release.GrantDisplayState
import com.melredor.android.core.release.expiryText
import com.melredor.android.core.release.releaseCodeStatus
import com.melredor.android.feature.livingshares.LivingShareCreation
import com.melredor.android.feature.livingshares.LivingShareDTO
import com.melredor.android.feature.livingshares.LivingSharesRepository
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.nominees.NomineesRepository
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorFilterChipRow
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.vault.rememberVaultDek
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Living Shares: the owner shares part of the vault with a nominee now and can revoke
 * each share at any time.
 */
@Composable
fun LivingSharesScreen(repository: LivingSharesRepository, nomineesRepository: NomineesRepository) {
    // Local alias so the repository reads the same as in the top-level reload helper's parameters.
    val livingSharesRepository = repository
    val scope = rememberCoroutineScope()
    // When this is null, the unlock hint below is shown and the create button stays disabled,
    // because createShare needs the owner's key.
    val dek = rememberVaultDek()

    // Nominees and shares are fetched explicitly and re-fetched after any action.
    val nomineesState = remember { mutableStateOf<ApiResult<List<NomineeResponse>>?>(null) }
    // Each state is kept both as a MutableState holder and as a delegated var: the holder is
    // passed to NomineesContent and the var is read here, so both share the same value.
    var nominees by nomineesState
    val sharesState = remember { mutableStateOf<ApiResult<List<LivingShareDTO>>?>(null) }
    var shares by sharesState
    val selectedNomineeState = remember { mutableStateOf<NomineeResponse?>(null) }
    var selectedNominee by selectedNomineeState
    val selectedCategories = remember { mutableStateListOf<VaultCategory>() }
    var label by remember { mutableStateOf("") }
    var busy by remember { mutableStateOf(false) }
    val loadingState = remember { mutableStateOf(false) }
    var loading by loadingState
    var notice by remember { mutableStateOf<String?>(null) }
    // Set after a successful create so the returned share code can be shown.
    var revealed by remember { mutableStateOf<LivingShareCreation?>(null) }

    // Runs the two fetches one after the other, nominees first. If the nominee call throws, shares
    // is not updated, but loading is still reset by the finally block.
    suspend fun reload() {
        loading = true
        try {
            // Each repository call runs on the IO dispatcher, and the result is assigned back on
            // the composition scope's context so Compose observes the change.
            nominees = withContext(Dispatchers.IO) { nomineesRepository.listCurrentOwnerNominees() }
            shares = withContext(Dispatchers.IO) { livingSharesRepository.list() }
        } finally {
            loading = false
        }
    }

    // Load nominees and shares on first composition.
    LaunchedEffect(Unit) { reload() }

    // Copied into plain locals because delegated state properties can't be smart-cast, and the
    // when over shareResult below needs the Success cast.
    val nomineeResult = nominees
    val shareResult = shares

    // The scaffold shows Loading only until the first fetch assigns either result; after that it
    // stays on Content, even during later reloads.
    MelreDorScreenScaffold(
        title = stringResource(R.string.section_living_shares),
        eyebrow = "Living Shares",
        subtitle = "Share part of your vault with family now, and revoke it whenever you like.",
        state = if (nomineeResult == null && shareResult == null) MelreDorScreenState.Loading else MelreDorScreenState.Content,
    ) {
        MelreDorBlockColumn {
            if (dek == null) {
                Text(
                    "Unlock your vault to create a living share.",
                    color = MelreDorPalette.muted,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            notice?.let { Text(it, color = MelreDorPalette.ink, style = MaterialTheme.typography.bodySmall) }
            // The code card is not touched by reload, so it stays visible after the post-create
            // refresh until the owner dismisses it.
            revealed?.let { creation -> ShareCodeCard(creation = creation, onDismiss = { revealed = null }) }
        }

        // Who you are sharing with.
        MelreDorSectionTitle(stringResource(R.string.living_shares_section_who))
        MelreDorBlockColumn {
            // NomineesContent is given the MutableState holders rather than their values, and the
            // composable it returns is invoked with this column's scope.
            NomineesContent(nomineeResult, loadingState, scope, nomineesRepository, nomineesState, livingSharesRepository, sharesState, selectedNomineeState)(this)
        }

        // What you are sharing.
        MelreDorSectionTitle(stringResource(R.string.living_shares_section_what))
        MelreDorBlockColumn {
            // One checkbox per category. Checking adds the category to the state list and
            // unchecking removes it, so a category is listed at most once.
            VaultCategory.entries.forEach { category ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(
                        checked = category in selectedCategories,
                        onCheckedChange = { checked ->
                            if (checked) selectedCategories.add(category) else selectedCategories.remove(category)
                        },
                        enabled = !busy,
                    )
                    Text(category.displayTitle, color = MelreDorPalette.ink, style = MaterialTheme.typography.bodyMedium)
                }
            }
            OutlinedTextField(
                value = label,
                onValueChange = { label = it },
                label = { Text(stringResource(R.string.living_shares_label_hint)) },
                enabled = !busy,
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(Modifier.height(MelreDorSpace.m))
            // The button is enabled only when there is no running action, the vault is unlocked, a
            // nominee is chosen and at least one category is ticked.
            MelreDorButton(
                label = stringResource(R.string.living_shares_create),
                onClick = {
                    scope.launch {
                        // The coroutine checks nominee and key again, because it reads state at
                        // launch time rather than at the moment the button was enabled.
                        val nominee = selectedNominee ?: return@launch
                        val ownerDek = dek ?: return@launch
                        busy = true
                        try {
                            val result = withContext(Dispatchers.IO) {
                                // selectedCategories.toList() copies the selection before the IO
                                // hop, so later edits to the state list can't change the request.
                                // The label is trimmed, so a label of only spaces is sent as an
                                // empty string.
                                livingSharesRepository.createShare(
                                    recipientId = nominee.publicId,
                                    categories = selectedCategories.toList(),
                                    dek = ownerDek,
                                    label = label.trim(),
                                )
                            }
                            // On success the form is reset and the creation is stored for
                            // ShareCodeCard. On failure the error notice is set and the inputs are
                            // kept for another try.
                            if (result is ApiResult.Success) {
                                notice = null
                                label = ""
                                selectedCategories.clear()
                                revealed = result.value
                            } else {
                                notice = "Couldn't create the living share."
                            }
                            // Reload runs in both cases, and busy is cleared only after it
                            // finishes, so the controls stay disabled through the refresh.
                            reload()
                        } finally {
                            busy = false
                        }
                    }
                },
                enabled = !busy && dek != null && selectedNominee != null && selectedCategories.isNotEmpty(),
            )
        }

        // Existing living shares.
        MelreDorSectionTitle(stringResource(R.string.living_shares_section_existing))
        MelreDorBlockColumn {
            // A null result means nothing has loaded yet, so nothing is drawn. Any non-Success
            // result shows the error text and Retry.
            when (shareResult) {
                null -> Unit
                is ApiResult.Success -> {
                    val ready = shareResult.value
                    if (ready.isEmpty()) {
                        Text(
                            stringResource(R.string.living_shares_empty),
                            color = MelreDorPalette.muted,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    } else {
                        ready.forEach { share ->
                            ShareCard(share = share, busy = busy) {
                                // Revoke uses the same busy flag as create, so only one action
                                // runs at a time from this screen. It sets a success or failure
                                // notice and then reloads the list.
                                scope.launch {
                                    busy = true
                                    try {
                                        val result = withContext(Dispatchers.IO) { livingSharesRepository.revoke(share.grantId) }
                                        notice = if (result is ApiResult.Success) "Living share revoked." else "Couldn't revoke the living share."
                                        reload()
                                    } finally {
                                        busy = false
                                    }
                                }
                            }
                        }
                    }
                }
                else -> {
                    Text(
                        "Couldn't load your living shares.",
                        color = MelreDorPalette.muted,
                        style = MaterialTheme.typography.bodySmall,
                    )
                    // Retry is disabled while a reload is in progress, so repeated taps don't
                    // start overlapping fetches.
                    MelreDorButton(
                        label = "Retry",
                        onClick = { scope.launch { reload() } },
                        variant = MelreDorButtonVariant.Secondary,
                        enabled = !loading,
                    )
                }
            }
        }
    }
}

/** Single-select chip row. */
@Composable
internal fun SelectableChipRow(labels: List<String>, selectedIndex: Int, onSelect: (Int) -> Unit) =
    MelreDorFilterChipRow(options = labels, selectedIndex = selectedIndex, onSelect = onSelect)

/**
 * Shows the share code returned by a successful create until the owner dismisses it.
 */
@Composable
internal fun ShareCodeCard(creation: LivingShareCreation, onDismiss: () -> Unit) {
    // Uses the sealed palette without a border to set the code apart from the ordinary share
    // cards.
    MelreDorBlockCard(fill = MelreDorPalette.sealedSurface, bordered = false) {
        Column(Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
            Text(
                stringResource(R.string.living_shares_code_label),
                color = MelreDorPalette.sealedInk,
                style = MaterialTheme.typography.labelSmall,
            )
            Spacer(Modifier.height(MelreDorSpace.xs))
            Text(
                creation.shareCode,
                color = MelreDorPalette.sealedInk,
                style = MaterialTheme.typography.titleMedium,
            )
            Spacer(Modifier.height(MelreDorSpace.s))
            Text(
                stringResource(R.string.living_shares_code_note),
                color = MelreDorPalette.sealedInk,
                style = MaterialTheme.typography.bodySmall,
            )
            Spacer(Modifier.height(MelreDorSpace.m))
            // The only control that clears the card. onDismiss sets the screen's revealed state
            // back to null.
            MelreDorButton(stringResource(R.string.living_shares_code_shared_action), onClick = onDismiss, variant = MelreDorButtonVariant.Secondary)
        }
    }
}

/**
 * Draws one share card. Its status comes from releaseCodeStatus, called with the share's status
 * and expiry and a fixed release condition, and that status decides the chip, the detail text and
 * whether revoking is offered.
 */
@Composable
internal fun ShareCard(share: LivingShareDTO, busy: Boolean, onRevoke: () -> Unit) {
    val status = releaseCodeStatus(status = share.status, expiresAt = share.expiresAt, releaseCondition = "WHILE_ALIVE")
    MelreDorBlockCard {
        Column(Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
            // The label line and its spacer are drawn only for a non-null, non-blank label. A null
            // or whitespace-only label leaves the card starting at the count.
            share.label?.takeIf { it.isNotBlank() }?.let {
                Text(it, color = MelreDorPalette.ink, style = MaterialTheme.typography.titleSmall)
                Spacer(Modifier.height(MelreDorSpace.xs))
            }
            Text(
                stringResource(R.string.living_shares_vault_count, share.categoryCount),
                color = MelreDorPalette.muted,
                style = MaterialTheme.typography.bodySmall,
            )
            Spacer(Modifier.height(MelreDorSpace.s))
            MelreDorStatusChip(label = status.label, tone = shareTone(status.state))
            // The optional lines (status detail, then expiry) each bring their own spacer, so a
            // missing value leaves no gap.
            status.detail?.let {
                Spacer(Modifier.height(MelreDorSpace.s))
                Text(it, color = MelreDorPalette.muted, style = MaterialTheme.typography.bodySmall)
            }
            expiryText(share.expiresAt)?.let { expiry ->
                Spacer(Modifier.height(MelreDorSpace.xxs))
                Text(expiry, color = MelreDorPalette.muted, style = MaterialTheme.typography.bodySmall)
            }
            // Whether revoking is possible comes from the computed status, not from the raw share.
            // While another action is busy, the button is still shown but disabled.
            if (status.canRevoke) {
                Spacer(Modifier.height(MelreDorSpace.m))
                MelreDorButton(label = stringResource(R.string.living_shares_revoke), onClick = onRevoke, variant = MelreDorButtonVariant.Danger, enabled = !busy)
            }
        }
    }
}

/**
 * The when has no else branch, so it compiles only while it covers every GrantDisplayState. Adding
 * a state forces a tone to be chosen here. Expired and Superseded share the orange tone.
 */
private fun shareTone(state: GrantDisplayState): MelreDorTone = when (state) {
    GrantDisplayState.Active -> MelreDorTone.Green
    GrantDisplayState.Redeemed -> MelreDorTone.Blue
    GrantDisplayState.Expired, GrantDisplayState.Superseded -> MelreDorTone.Orange
    GrantDisplayState.Revoked -> MelreDorTone.Red
    GrantDisplayState.Unknown -> MelreDorTone.Gray
}

/** Category name for the checkbox list: the category id with its first letter capitalised. */
private val VaultCategory.displayTitle: String
    get() = id.replaceFirstChar { it.uppercase() }

/**
 * Reloads nominees, then shares, into the given states, holding [loadingState] true for the whole
 * reload; the finally block clears it even if a repository call throws.
 */
internal suspend fun reload(
    loadingState: MutableState<Boolean>,
    nomineesRepository: NomineesRepository,
    nomineesState: MutableState<in ApiResult<List<NomineeResponse>>>,
    livingSharesRepository: LivingSharesRepository,
    sharesState: MutableState<in ApiResult<List<LivingShareDTO>>>,
) {
    // Unlike the screen's local reload, this helper writes through the holders it receives. The
    // in-projection lets it accept a state typed as a supertype, such as
    // MutableState<ApiResult<List<NomineeResponse>>?>, which holds null before the first load.
    loadingState.value = true
    try {
        // Nominees are fetched before shares. A throw here skips the share fetch but still runs
        // the finally block.
        nomineesState.value = withContext(Dispatchers.IO) { nomineesRepository.listCurrentOwnerNominees() }
        sharesState.value = withContext(Dispatchers.IO) { livingSharesRepository.list() }
    } finally {
        loadingState.value = false
    }
}
