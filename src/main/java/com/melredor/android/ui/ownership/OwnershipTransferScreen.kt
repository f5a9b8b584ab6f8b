/*
 * Builds the ownership transfer screen. A view model created once pushes OwnershipTransferState
 * into stateDelegate. The screen reads that through a delegated property, while the section
 * content classes get the MutableState itself together with the coroutine scope and the view
 * model. Loading runs once on the IO dispatcher. Whenever state.pendingAcceptance is non-null an
 * accept dialog opens; its accept and decline launch onto IO, and its dismiss calls the view model
 * directly. TransferList, InitiateForm and AcceptTransferDialog are the shared building blocks,
 * and transferTone maps a transfer's status text to a chip colour.
 */
package com.melredor.android.ui.ownership

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import androidx.compose.ui.text.input.PasswordVisualTransformation
import com.melredor.android.R
import com.melredor.android.core.crypto.VaultCategory
import com.melredor.android.feature.ownership.OwnershipTransferDTO
import com.melredor.android.feature.ownership.OwnershipTransferRepository
import com.melredor.android.feature.ownership.OwnershipTransferState
import com.melredor.android.feature.ownership.OwnershipTransferViewModel
import com.melredor.android.feature.vault.VaultRepository
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorFilterChipRow
import com.melredor.android.ui.design.MelreDorLoadingRow
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Ownership transfer: the owner hands a vault asset to another MelreDor user under a Transfer
 * Code shared out of band, and a recipient redeems an incoming transfer into their own vault.
 */
@Composable
fun OwnershipTransferScreen(
    repository: OwnershipTransferRepository,
    vaultRepository: VaultRepository,
    onOwnerSessionEnded: () -> Unit,
) {
    // The view model writes this state; the content classes read it through the MutableState.
    val stateDelegate = remember { mutableStateOf(OwnershipTransferState()) }
    // The by delegate reads stateDelegate.value on every access, so each read below subscribes
    // this composition to state changes.
    val state by stateDelegate
    val scope = rememberCoroutineScope()
    // Remembered with no key, so a later change to repository or vaultRepository does not reach
    // the view model. Item creation goes through CreateItemReference over the vault repository.
    val viewModel = remember {
        OwnershipTransferViewModel(
            repository = repository,
            createItem = CreateItemReference(vaultRepository),
            onStateChange = { stateDelegate.value = it },
        )
    }

    // Load both lists on first composition.
    LaunchedEffect(Unit) { withContext(Dispatchers.IO) { viewModel.load() } }

    MelreDorScreenScaffold(
        title = stringResource(R.string.section_ownership_transfer),
        eyebrow = "Ownership transfer",
        subtitle = "Hand an asset to someone else, or accept one handed to you.",
    ) {
        MelreDorBlockColumn {
            // The loading row is added above the content rather than replacing it, so the content
            // is still composed while loading.
            if (state.isLoading) MelreDorLoadingRow()
            // The session-ended callback is passed on as the re-authentication handler.
            OwnershipTransferContent(state, viewModel, scope, onReauthenticate = onOwnerSessionEnded)
        }

        MelreDorSectionTitle("Send an asset")
        // Each section gets the MutableState rather than the current snapshot, so it reads the
        // latest value in its own composition.
        MelreDorBlockColumn { OwnershipTransferColumnContent(stateDelegate, scope, viewModel)(this) }

        MelreDorSectionTitle("Outgoing transfers")
        MelreDorBlockColumn { OwnershipTransferOutgoingContent(stateDelegate, scope, viewModel)(this) }

        MelreDorSectionTitle("Incoming transfers")
        MelreDorBlockColumn { IncomingTransfersContent(stateDelegate, scope, viewModel)(this) }
    }

    // Open while the recipient is accepting an incoming transfer.
    state.pendingAcceptance?.let { transfer ->
        AcceptTransferDialog(
            transfer = transfer,
            busy = state.isActing,
            error = state.acceptanceError,
            onAccept = { code -> scope.launch(Dispatchers.IO) { viewModel.accept(code) } },
            onDecline = { scope.launch(Dispatchers.IO) { viewModel.decline() } },
            onDismiss = { viewModel.dismissAcceptance() },
        )
    }
}

/**
 * One list of transfers: its error with a retry, the empty text, or one card per transfer with
 * the row's [actions] under it.
 */
@Composable
internal fun TransferList(
    transfers: List<OwnershipTransferDTO>,
    errorMessage: String?,
    emptyText: String,
    onRefresh: () -> Unit,
    actions: @Composable (OwnershipTransferDTO) -> Unit,
) {
    // The error banner takes priority over the empty text, but the cards below are drawn in every
    // case. An error with two cached transfers shows the banner, the retry button and then two
    // cards.
    if (errorMessage != null) {
        MelreDorBanner(title = errorMessage, tone = MelreDorTone.Red, icon = MelreDorIcon.ALERT)
        MelreDorButton(
            label = stringResource(R.string.action_retry),
            onClick = onRefresh,
            variant = MelreDorButtonVariant.Secondary,
        )
    } else if (transfers.isEmpty()) {
        // Shown only when there is no error and no transfer.
        Text(emptyText, color = MelreDorPalette.muted, style = MaterialTheme.typography.bodySmall)
    }
    transfers.forEach { transfer ->
        MelreDorBlockCard {
            Column(Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The heading falls back from asset name to asset reference to the transfer
                    // id, so it is never empty.
                    Text(
                        transfer.assetName ?: transfer.assetRef ?: transfer.id,
                        modifier = Modifier.weight(1f),
                        color = MelreDorPalette.ink,
                        style = MaterialTheme.typography.titleSmall,
                    )
                    Spacer(Modifier.width(MelreDorSpace.s))
                    // The chip shows the raw status text, and its colour comes from transferTone.
                    MelreDorStatusChip(label = transfer.status, tone = transferTone(transfer.status))
                }
                // Category, recipient and start date, skipping whichever are absent.
                val detail = listOfNotNull(transfer.assetCategory, transfer.toEmail, transfer.createdAt).joinToString(" · ")
                // Empty only when category, recipient and date are all null. Two present values
                // give "A · B", and a present but blank value still counts.
                if (detail.isNotEmpty()) {
                    Spacer(Modifier.height(MelreDorSpace.xs))
                    Text(detail, color = MelreDorPalette.muted, style = MaterialTheme.typography.bodySmall)
                }
                // A null or blank note adds neither spacer nor text.
                transfer.note?.takeIf { it.isNotBlank() }?.let {
                    Spacer(Modifier.height(MelreDorSpace.xs))
                    Text(it, color = MelreDorPalette.muted, style = MaterialTheme.typography.bodySmall)
                }
                // Composed inside each card after its details, so every transfer gets its own copy
                // of the actions.
                actions(transfer)
            }
        }
    }
}

/**
 * The form that starts a transfer. onSubmit receives recipient email, asset reference, asset
 * name, category id, secret and note, in that order; the fields are cleared once it is called.
 */
@Composable
internal fun InitiateForm(
    enabled: Boolean,
    onSubmit: (String, String, String, String, String, String) -> Unit,
) {
    // These values survive recomposition but reset whenever the form leaves composition.
    var email by remember { mutableStateOf("") }
    var ref by remember { mutableStateOf("") }
    var name by remember { mutableStateOf("") }
    // The chip labels are built from this same list in the same order, so a chip index maps
    // straight back to categories[index].id. Index 0, the default, is the first enum entry.
    val categories = remember { VaultCategory.entries.toList() }
    var categoryIndex by remember { mutableIntStateOf(0) }
    // The secret is never trimmed and is only checked with isNotEmpty, so a single space enables
    // the button. The other required fields are trimmed and need to be non-blank.
    var secret by remember { mutableStateOf("") }
    var note by remember { mutableStateOf("") }

    MelreDorField(label = "Recipient email", value = email, onValueChange = { email = it }, required = true, enabled = enabled)
    MelreDorField(
        label = "Asset reference",
        value = ref,
        onValueChange = { ref = it },
        helper = "The vault item or record being handed over.",
        required = true,
        enabled = enabled,
    )
    MelreDorField(label = "Asset name", value = name, onValueChange = { name = it }, required = true, enabled = enabled)
    // Each label is the category id with its first character upper-cased; the selection is stored
    // as an index, not as an id.
    MelreDorFilterChipRow(
        options = categories.map { it.id.replaceFirstChar { c -> c.uppercase() } },
        selectedIndex = categoryIndex,
        onSelect = { categoryIndex = it },
    )
    // Wrapped under the Transfer Code on this device; only the wrapped payload is sent.
    MelreDorField(
        label = "Secret",
        value = secret,
        onValueChange = { secret = it },
        required = true,
        enabled = enabled,
        visualTransformation = PasswordVisualTransformation(),
    )
    // Optional: it is not part of the enabled check, and a blank note is sent as an empty string
    // after trimming.
    MelreDorField(label = "Note", value = note, onValueChange = { note = it }, enabled = enabled, singleLine = false)
    Spacer(Modifier.height(MelreDorSpace.m))
    // The fields are cleared as soon as onSubmit returns, whatever becomes of any work it starts.
    // The category selection is not reset.
    MelreDorButton(
        label = "Start transfer",
        onClick = {
            onSubmit(email.trim(), ref.trim(), name.trim(), categories[categoryIndex].id, secret, note.trim())
            email = ""
            ref = ""
            name = ""
            secret = ""
            note = ""
        },
        enabled = enabled && email.isNotBlank() && ref.isNotBlank() && name.isNotBlank() && secret.isNotEmpty(),
    )
}

/**
 * Accepting an incoming transfer: the recipient enters the Transfer Code the sender shared, and
 * the asset is stored in their own vault. Decline refuses the transfer; dismiss only closes.
 */
@Composable
private fun AcceptTransferDialog(
    transfer: OwnershipTransferDTO,
    busy: Boolean,
    error: String?,
    onAccept: (String) -> Unit,
    onDecline: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Keyed on the transfer id, so opening a different transfer starts with an empty code, while
    // the same transfer keeps the typed code across recompositions, for example after an error
    // comes back.
    var code by remember(transfer.id) { mutableStateOf("") }
    // Tapping outside or pressing back calls the same onDismiss as Cancel.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Accept ${transfer.assetName ?: transfer.assetRef ?: "transfer"}") },
        text = {
            Column {
                transfer.note?.takeIf { it.isNotBlank() }?.let {
                    Text(it, color = MelreDorPalette.muted, style = MaterialTheme.typography.bodySmall)
                    Spacer(Modifier.height(MelreDorSpace.s))
                }
                // Disabled while busy, so the code cannot change during an accept or decline.
                MelreDorField(
                    label = "Transfer Code",
                    value = code,
                    onValueChange = { code = it },
                    helper = "Ask the sender for the code they were shown.",
                    enabled = !busy,
                )
                // Shown under the field while the view model reports an acceptance error.
                error?.let {
                    Spacer(Modifier.height(MelreDorSpace.s))
                    Text(it, color = MelreDorTone.Red.icon, style = MaterialTheme.typography.bodySmall)
                }
            }
        },
        confirmButton = {
            TextButton(onClick = { onAccept(code) }, enabled = !busy && code.isNotBlank()) {
                // Confirm is enabled only when not busy and the code is not blank. The code is
                // passed exactly as typed, without trimming.
                Text(stringResource(R.string.ownership_accept_action))
            }
        },
        dismissButton = {
            Row {
                // Decline is disabled while busy, but Cancel stays enabled, so the dialog can be
                // closed while an action is running.
                TextButton(onClick = onDecline, enabled = !busy) { Text("Decline") }
                TextButton(onClick = onDismiss) { Text(stringResource(R.string.action_cancel)) }
            }
        },
    )
}

/**
 * Matching is exact and case-sensitive, so "completed" in lower case, or any status not listed,
 * falls through to orange.
 */
private fun transferTone(status: String): MelreDorTone = when (status) {
    "INITIATED" -> MelreDorTone.Blue
    "COMPLETED" -> MelreDorTone.Green
    "CANCELLED", "DECLINED" -> MelreDorTone.Gray
    else -> MelreDorTone.Orange
}
