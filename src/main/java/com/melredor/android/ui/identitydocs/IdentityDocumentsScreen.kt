/*
 * Builds the identity documents screen: a form that seals a new document with the vault key, and a
 * list of the stored documents with a delete action on each. The screen owns a view model whose
 * repository calls run on the IO dispatcher. Its onStateChange callback writes into the local
 * `state`, and every section below reads that state. The form fields are local Compose state, and
 * they are editable only once the list has loaded as Content. `documentKinds` is shared by the
 * picker, which writes an index into it, and by `kindLabel`, which maps stored codes back to
 * display labels.
 */
package com.melredor.android.ui.identitydocs

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

import com.melredor.android.feature.identitydocs.IdentityDocument
import com.melredor.android.feature.identitydocs.IdentityDocumentRepository
import com.melredor.android.feature.identitydocs.IdentityDocumentsState
import com.melredor.android.feature.identitydocs.IdentityDocumentsViewModel
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorTextField
import com.melredor.android.ui.design.MelreDorIconTile
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorPrimaryButton
import com.melredor.android.ui.design.MelreDorRadius
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSecondaryButton
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSize
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusBlock
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.design.MelreDorTypeChip
import com.melredor.android.ui.icons.MelreDorIcon
import com.melredor.android.ui.icons.MelreDorIconView
import com.melredor.android.ui.vault.rememberVaultDek

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Stored kind codes paired with their display labels. */
internal val documentKinds = listOf(
    "PASSPORT" to "Passport",
    "DRIVING_LICENCE" to "Driving licence",
    "PAN" to "PAN",
    "AADHAAR" to "Aadhaar",
    "VOTER_ID" to "Voter ID",
    "NATIONAL_ID" to "National ID",
    "OTHER" to "Other",
)

/**
 * Identity documents screen: a form to add a document sealed with the vault key, and the list of
 * stored documents.
 */
@Composable
fun IdentityDocumentsScreen(repository: IdentityDocumentRepository, onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    // Null while the vault is locked; the submit guard and the warning text both check this.
    val dek = rememberVaultDek()
    var state by remember { mutableStateOf<IdentityDocumentsState>(IdentityDocumentsState.Loading) }

    // Remembered once per composition, so the repository lambdas and the state callback are wired
    // a single time; each state the view model emits replaces `state` and triggers recomposition.
    val viewModel = remember {
        IdentityDocumentsViewModel(
            listDocuments = { repository.list() },
            createDocument = { repository.create(it) },
            removeDocument = { repository.remove(it) },
            onStateChange = { state = it },
        )
    }

    // Keyed on Unit, so the first load runs once when the screen enters composition; the load runs
    // on IO because it goes through the repository.
    LaunchedEffect(Unit) { withContext(Dispatchers.IO) { viewModel.load() } }

    // Index into `documentKinds`, starting at 0 (PASSPORT); the picker only emits indices of that
    // list, so the lookup in the submit handler stays in range.
    var kindIndex by remember { mutableIntStateOf(0) }
    var name by remember { mutableStateOf("") }
    var secret by remember { mutableStateOf("") }
    var expiresAt by remember { mutableStateOf("") }

    // Used by the "Try again" button; like the first load, it runs on IO in the screen's coroutine
    // scope.
    fun reload() {
        scope.launch { withContext(Dispatchers.IO) { viewModel.load() } }
    }

    // Null in both the Loading and the Error state, which disables all three fields and the submit
    // button.
    val content = state as? IdentityDocumentsState.Content
    // Blank means empty or whitespace only, so a label of "   " keeps the button disabled; the
    // expiry date is not required.
    val canSubmit = dek != null && name.isNotBlank() && secret.isNotBlank()

    MelreDorScreenScaffold(
        title = "Identity documents",
        eyebrow = "Identity",
        subtitle = "Encrypted copies so your nominees can prove who you were",
        onBack = onBack,
        state = MelreDorScreenState.Content,
    ) {
        // Add form
        MelreDorSectionTitle("Add a document")
        MelreDorBlockColumn {
            if (dek == null) {
                Text(
                    "Unlock Vault from Home to seal documents.",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MelreDorPalette.toneWarningText,
                )
            }
            // Because `content` is also null in the Error state, this text shows alongside the
            // error block below.
            if (content == null) {
                Text(
                    "Loading documents…",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MelreDorPalette.muted,
                )
            }

            DocumentKindPicker(
                selectedIndex = kindIndex,
                onSelect = { kindIndex = it },
            )
            // how the document is named
            Text("Label", style = MaterialTheme.typography.labelSmall, color = MelreDorPalette.muted)
            MelreDorTextField(
                value = name,
                onValueChange = { name = it },
                placeholder = "e.g. Passport",
                singleLine = true,
                enabled = content != null,
                modifier = Modifier.fillMaxWidth(),
            )
            // the sealed detail: number / file note
            Text("Number / details", style = MaterialTheme.typography.labelSmall, color = MelreDorPalette.muted)
            MelreDorTextField(
                value = secret,
                onValueChange = { secret = it },
                placeholder = "Number, or a note about the file",
                singleLine = true,
                enabled = content != null,
                modifier = Modifier.fillMaxWidth(),
            )
            // optional expiry date
            Text(
                "Expiry date (YYYY-MM-DD, optional)",
                style = MaterialTheme.typography.labelSmall,
                color = MelreDorPalette.muted,
            )
            MelreDorTextField(
                value = expiresAt,
                onValueChange = { expiresAt = it },
                placeholder = "2029-01-15",
                singleLine = true,
                enabled = content != null,
                modifier = Modifier.fillMaxWidth(),
            )

            // The handler copies the field values before launching, so edits made during the IO
            // call don't change what is sent. The expiry field is cleared at once, while the label
            // and the secret are cleared only after the outcome check.
            MelreDorPrimaryButton(
                "Seal document",
                enabled = canSubmit && content != null,
                onClick = {
                    val activeDek = dek ?: return@MelreDorPrimaryButton
                    val typeCode = documentKinds[kindIndex].first
                    val cleanName = name.trim()
                    val secretRaw = secret
                    val expiryRaw = expiresAt
                    expiresAt = ""
                    scope.launch {
                        withContext(Dispatchers.IO) {
                            // The label is trimmed and the secret is passed as typed; an expiry of
                            // " " becomes null, and "2029-01-15 " becomes "2029-01-15".
                            viewModel.add(
                                typeCode,
                                cleanName,
                                secretRaw,
                                expiryRaw.trim().ifEmpty { null },
                                activeDek,
                            )
                            // The view model reloads the list after a successful create. On
                            // failure its own state updates are all that reach the screen.
                            val after = viewModel.state
                            // Counts as success unless the view model ends in Content with an
                            // actionError set; a Loading or Error state after the call also counts
                            // as success and clears the fields.
                            val ok = !(after is IdentityDocumentsState.Content && after.actionError != null)
                            if (ok) {
                                name = ""
                                secret = ""
                            }
                        }
                    }
                },
            )
        }

        // DOCUMENTS
        MelreDorSectionTitle("Your documents")
        // The list section follows the view model's state directly, independent of the form above.
        when (val current = state) {
            is IdentityDocumentsState.Loading -> {
                // While loading, an empty block column is shown.
                MelreDorBlockColumn { }
            }

            is IdentityDocumentsState.Error -> {
                // Shows the message carried by the Error state, with a retry button beneath it.
                MelreDorStatusBlock(
                    title = "We couldn't load this",
                    body = current.message,
                    icon = MelreDorIcon.ALERT,
                    tone = MelreDorTone.Red,
                )
                MelreDorBlockColumn {
                    MelreDorSecondaryButton("Try again", onClick = { reload() })
                }
            }

            is IdentityDocumentsState.Content -> {
                // A successful load with zero documents shows a prompt instead of an empty column.
                if (current.documents.isEmpty()) {
                    MelreDorStatusBlock(
                        title = "No documents yet",
                        body = "Add a government identity above so your nominees can prove who you were.",
                        icon = MelreDorIcon.CARD,
                        tone = MelreDorTone.Gray,
                    )
                } else {
                    MelreDorBlockColumn {
                        current.documents.forEach { document ->
                            DocumentRow(
                                document = document,
                                onDelete = {
                                    scope.launch {
                                        withContext(Dispatchers.IO) {
                                            // Deletion is keyed by the document's id and starts as
                                            // soon as the icon is tapped; the view model decides
                                            // what state follows.
                                            viewModel.remove(document.id)
                                        }
                                    }
                                },
                            )
                        }
                    }
                }
            }
        }
    }
}

/** Label and horizontally scrolling chips for picking a document kind. */
@Composable
internal fun DocumentKindPicker(selectedIndex: Int, onSelect: (Int) -> Unit) {
    // The picker is stateless: the caller holds the selected index and receives taps through
    // onSelect.
    Column(verticalArrangement = Arrangement.spacedBy(MelreDorSpace.xs)) {
        Text(
            "Document type",
            color = MelreDorPalette.muted,
            style = MaterialTheme.typography.labelSmall,
        )
        Row(
            modifier = Modifier.horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.s),
            verticalAlignment = Alignment.Top,
        ) {
            // The index passed back is the position in `documentKinds`, and the submit handler
            // maps it to the stored code.
            documentKinds.forEachIndexed { index, entry ->
                val (_, kindName) = entry
                MelreDorTypeChip(
                    label = kindName,
                    selected = index == selectedIndex,
                    onClick = remember(onSelect, index) { { onSelect(index) } },
                )
            }
        }
    }
}

/**
 * Renders one stored document as a card: an icon, the label, a subtitle built by
 * `documentSubtitle`, and a trash button that calls onDelete.
 */
@Composable
internal fun DocumentRow(document: IdentityDocument, onDelete: () -> Unit) {
    MelreDorBlockCard {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(MelreDorSpace.md),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            MelreDorIconTile(MelreDorIcon.CARD, tone = MelreDorTone.Blue)
            Spacer(Modifier.width(MelreDorSpace.sm))
            // The weight lets the text column take the remaining width, so the delete button stays
            // pinned to the end of the row.
            Column(Modifier.weight(1f)) {
                Text(
                    document.label,
                    style = MaterialTheme.typography.titleSmall,
                    color = MelreDorPalette.ink,
                )
                Text(
                    text = documentSubtitle(document),
                    style = MaterialTheme.typography.bodySmall,
                    color = MelreDorPalette.muted,
                )
            }
            Spacer(Modifier.width(MelreDorSpace.s))
            // The box is sized to the minimum touch target even though the icon is 20dp, and the
            // clip makes the click indication follow the control radius.
            Box(
                modifier = Modifier
                    .size(MelreDorSize.minTouchTarget)
                    .clip(MelreDorRadius.control)
                    .clickable(role = Role.Button, onClick = onDelete),
                contentAlignment = Alignment.Center,
            ) {
                // The content description includes the label, so each delete button reads
                // differently to accessibility services.
                MelreDorIconView(
                    MelreDorIcon.TRASH,
                    contentDescription = "Delete ${document.label}",
                    size = 20.dp,
                    tint = MelreDorTone.Red.icon,
                    strokeWidth = 1.8f,
                )
            }
        }
    }
}

/**
 * Joins the kind label with an optional expiry; for example, kind "PAN" with expiry "2030-02-01"
 * gives "PAN · expires 2030-02-01", and a null or blank expiry gives just "PAN".
 */
private fun documentSubtitle(document: IdentityDocument): String {
    // The kind is always the first part, so the result is never empty.
    val parts = mutableListOf(kindLabel(document.kind))
    document.expiresAt?.takeIf { it.isNotBlank() }?.let { parts.add("expires $it") }
    return parts.joinToString(separator = " · ")
}

/** Human label for a stored kind, falling back to the raw code. */
private fun kindLabel(raw: String): String = documentKinds.firstOrNull { it.first == raw }?.second ?: raw
