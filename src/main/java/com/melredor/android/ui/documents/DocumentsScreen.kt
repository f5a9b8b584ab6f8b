/*
 * Shows the owner's document list from DocumentsRepository, lets the owner narrow it by a text
 * query and a category chip, and runs each action through state holders shared with helper
 * functions. Pickers and cards never do the work themselves: they set a PendingAction, the
 * passphrase dialog collects the secret, and runDocumentAction then runs it on a coroutine while
 * busy is true. reload fetches the list and then the storage usage, and the screen's loading,
 * failure, empty or content state depends on the list result alone. The helpers at the end decrypt
 * metadata tags, read picked files, and format sizes, usage fractions, badges and category labels.
 */
package com.melredor.android.ui.documents

import android.content.Context
import android.net.Uri
import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.asImageBitmap
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import com.melredor.android.R
import com.melredor.android.core.crypto.BankAccountCrypto
import com.melredor.android.core.crypto.VaultCategory
import com.melredor.android.core.crypto.VaultMasterKeyProvider
import com.melredor.android.core.documents.DocumentDownloader
import com.melredor.android.core.documents.DocumentUploader
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.documents.DocumentMetadataSearch
import com.melredor.android.feature.documents.DocumentSummary
import com.melredor.android.feature.documents.DocumentsRepository
import com.melredor.android.feature.documents.StorageUsageResponse
import com.melredor.android.feature.smartscan.SmartScanFiling
import com.melredor.android.feature.vault.VersionRow
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorConfirmDialog
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorFilterChipRow
import com.melredor.android.ui.design.MelreDorHeaderAction
import com.melredor.android.ui.design.MelreDorIconTile
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSearchField
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.design.melreDorFailureState
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * The owner's encrypted documents: add, open, replace, version history,
 * sharing rooms, removal and saving every document to a folder.
 */
@Composable
fun DocumentsScreen(
    repository: DocumentsRepository,
    uploader: DocumentUploader,
    downloader: DocumentDownloader,
) {
    val documentsRepository = repository
    val context = LocalContext.current
    // Tied to this composition, so coroutines started from dialogs and buttons are cancelled when
    // the screen leaves composition.
    val scope = rememberCoroutineScope()
    // Null means the first load has not finished yet, which the scaffold shows as Loading; reload
    // replaces it with a Success or Failure.
    val resultState = remember { mutableStateOf<ApiResult<List<DocumentSummary>>?>(null) }
    var result by resultState
    // Shared with the list block and the delete and action helpers. While it is true, the add,
    // save-all and card buttons are disabled, so only one action runs at a time.
    val busyState = remember { mutableStateOf(false) }
    var busy by busyState
    // Passed to the list block together with roomsForState below. In DocumentCard, a null entry
    // hides the section, while an empty list shows a note.
    val versionsForState = remember { mutableStateOf<Map<String, List<VersionRow>>>(emptyMap()) }
    val versionsFor by versionsForState
    val roomsForState = remember { mutableStateOf<Map<String, List<String>>>(emptyMap()) }
    val roomsFor by roomsForState
    // Shown as an orange note under the buttons. It is set here when saving the viewed file fails,
    // and by the delete and action helpers through the same holder.
    val messageState = remember { mutableStateOf<String?>(null) }
    var message by messageState

    // A picked file awaiting the owner passphrase and what to do with it.
    val pendingState = remember { mutableStateOf<PendingAction?>(null) }
    var pending by pendingState
    // Kept in plain String state. It is set back to empty on dismiss and on Continue, before the
    // action starts.
    var passphrase by remember { mutableStateOf("") }
    // Decrypted document shown in the in-app viewer; written out only via Save.
    val openedState = remember { mutableStateOf<DecryptedDocument?>(null) }
    var opened by openedState
    // Document awaiting remove confirmation.
    val confirmRemoveState = remember { mutableStateOf<DocumentSummary?>(null) }
    var confirmRemove by confirmRemoveState
    // Metadata search query, filtered on-device.
    val queryState = remember { mutableStateOf("") }
    var query by queryState
    // Category filter chip (null = show all).
    val categoryFilterState = remember { mutableStateOf<String?>(null) }
    var categoryFilter by categoryFilterState
    // Used-vs-limit usage summary, refreshed with the list.
    val storageUsageState = remember { mutableStateOf<StorageUsageResponse?>(null) }
    var storageUsage by storageUsageState
    // Vault master key, used to decrypt the documents' metadata tags.
    val dek = remember { VaultMasterKeyProvider.masterKey() }

    // Explicit confirm before saving every document to a folder.
    var confirmSaveAll by remember { mutableStateOf(false) }
    // Progress text for the batch export.
    val progressState = remember { mutableStateOf<String?>(null) }
    var progress by progressState
    // Document being replaced; consumed by the single-file replace picker.
    val replaceTargetState = remember { mutableStateOf<String?>(null) }
    var replaceTarget by replaceTargetState

    // Binds this screen's state holders to the top-level reload, so that the first load and Retry
    // can simply call reload().
    suspend fun reload() = reload(documentsRepository, resultState, storageUsageState)

    // The Unit key runs this once when the screen enters composition, not on every recomposition.
    LaunchedEffect(Unit) { reload() }

    // Several files can be picked at once. Cancelling returns an empty list, which is ignored so
    // that no passphrase dialog appears.
    val pickForAdd = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenMultipleDocuments()
    ) { uris ->
        if (uris.isNotEmpty()) pending = PendingAction.Add(uris)
    }
    // Works only if replaceTarget was set before the picker was launched. Without a target, the
    // picked file is dropped.
    val pickForReplace = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        val target = replaceTarget
        if (uri != null && target != null) pending = PendingAction.Replace(target, uri)
        replaceTarget = null // consumed (or cancelled) either way
    }
    // "Save" on the viewer writes the decrypted document to a location the user picks.
    val saveDecrypted = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("*/*")) { uri ->
        val bytes = opened?.bytes
        // Writes nothing when the create-document picker is cancelled, or when the viewer was
        // closed first and the bytes are gone.
        if (uri != null && bytes != null) {
            runCatching {
                // If openOutputStream returns null, nothing is written and no message appears.
                // Only a thrown exception turns into the save-failed note.
                context.contentResolver.openOutputStream(uri)?.use { it.write(bytes) }
            }.onFailure { message = context.getString(R.string.documents_save_failed) }
        }
    }
    // Destination folder for "save all".
    val pickFolderForSaveAll = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocumentTree()) { tree ->
        if (tree != null) pending = PendingAction.SaveAll(tree)
    }

    // Empty both while loading and after a failure, which is why the state branches below test
    // those cases before the empty check.
    val documents = (result as? ApiResult.Success)?.value.orEmpty()

    MelreDorScreenScaffold(
        modifier = Modifier.testTag("screen.documents"),
        title = stringResource(R.string.section_documents),
        subtitle = stringResource(R.string.documents_subtitle),
        eyebrow = "Wills, deeds, policies — encrypted and ready to hand on.",
        state = when {
            // The order matters. Null and Failure must come first, because documents is also empty
            // in both cases and would otherwise show the empty state.
            result == null -> MelreDorScreenState.Loading
            result is ApiResult.Failure -> melreDorFailureState(
                failure = result as ApiResult.Failure,
                title = stringResource(R.string.documents_error_title),
                retryLabel = stringResource(R.string.action_retry),
            )
            documents.isEmpty() -> MelreDorScreenState.Empty(
                title = stringResource(R.string.documents_empty_title),
                body = stringResource(R.string.documents_empty_body),
                actionLabel = stringResource(R.string.documents_add),
            )
            else -> MelreDorScreenState.Content
        },
        onRetry = { scope.launch { reload() } },
        onEmptyAction = { pickForAdd.launch(arrayOf("*/*")) },
        headerActions = {
            MelreDorHeaderAction(
                icon = MelreDorIcon.PLUS,
                contentDescription = stringResource(R.string.documents_add),
                onClick = { if (!busy) pickForAdd.launch(arrayOf("*/*")) },
            )
        },
    ) {
        // Tags from each document's encrypted metadata, decrypted on-device.
        val tagsByDocumentId = remember(documents, dek) { decryptTags(documents, dek) }

        // Query filter over the document metadata and the decrypted tags.
        val visibleDocuments = remember(documents, tagsByDocumentId, query) {
            // Runs on the full document list and the decrypted tags, and is recomputed only when
            // one of these or the query changes.
            DocumentMetadataSearch.search(query, documents, tagsByDocumentId)
        }

        // Distinct, sorted categories for the chip row (after an "All" chip).
        val categories = remember(documents) {
            // Taken from the full list rather than the search result, so the chips stay the same
            // while the query changes. For example, ["WILL", "DEED", "WILL"] gives ["DEED",
            // "WILL"].
            documents.map { it.category }.distinct().sorted()
        }
        // Applied after the query search. A null filter passes the search result through
        // unchanged, so both narrowings combine.
        val visible = remember(visibleDocuments, categoryFilter) {
            categoryFilter?.let { selected -> visibleDocuments.filter { it.category == selected } }
                ?: visibleDocuments
        }

        // Usage summary, only once there's a list to show it above.
        if (documents.isNotEmpty()) {
            // The summary hero appears only when there are documents and the usage call succeeded,
            // because usage is null after a failed or pending call.
            MelreDorBlockColumn {
                storageUsage?.let {
                    with(DocumentsSummaryHero(documents, storageUsageState)) { invoke() }
                }
            }
        }
        // Adding is disabled while an action runs. The header plus action gives the same guard by
        // checking busy in its click handler.
        MelreDorBlockColumn {
            MelreDorButton(
                label = stringResource(R.string.documents_add),
                onClick = { pickForAdd.launch(arrayOf("*/*")) },
                modifier = Modifier.fillMaxWidth(),
                enabled = !busy,
            )
            // Save-all only opens a confirm dialog here. The folder picker and the passphrase
            // dialog follow, and only then does anything start.
            if (documents.isNotEmpty()) {
                MelreDorButton(
                    label = stringResource(R.string.documents_save_all_action),
                    onClick = { confirmSaveAll = true },
                    variant = MelreDorButtonVariant.Secondary,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !busy,
                )
            }
            // Progress comes before the message, so the batch export status sits above any error
            // note.
            progress?.let { MelreDorNote(body = it, tone = MelreDorTone.Gray) }
            message?.let { MelreDorNote(body = it, tone = MelreDorTone.Orange) }
        }

        // Metadata search field.
        MelreDorSearchField(
            value = query,
            onValueChange = { query = it },
            placeholder = stringResource(R.string.documents_search_label),
        )

        // Category chips, only with more than one category.
        if (categories.size > 1) {
            // Chip index 0 is "All", and index i maps to categories[i - 1]. For example,
            // categories ["DEED", "WILL"] give the options ["All", "Deed", "Will"], and a filter
            // of "WILL" selects index 1 + 1 = 2.
            MelreDorFilterChipRow(
                options = listOf("All") + categories.map(::humaniseCategory),
                selectedIndex = categoryFilter?.let { selected -> categories.indexOf(selected) + 1 } ?: 0,
                onSelect = { index -> categoryFilter = if (index == 0) null else categories[index - 1] },
            )
        }

        MelreDorBlockColumn {
            // Receives the state holders themselves, not their values, so the list block can set
            // busy, the versions and rooms maps, messages, the replace target, pending actions and
            // the remove confirmation directly.
            with(DocumentsListBlock(dek, visible, queryState, categoryFilterState, documentsRepository, busyState, versionsForState, roomsForState, scope, messageState, resultState, storageUsageState, pendingState, pickForReplace, replaceTargetState, confirmRemoveState)) { invoke() }
        }
    }

    // Confirm before saving every document to a folder.
    if (confirmSaveAll) {
        // On confirm, the folder picker opens with no starting location. A chosen folder becomes a
        // SaveAll pending action, which still has to pass the passphrase dialog.
        MelreDorConfirmDialog(
            title = stringResource(R.string.documents_save_all_confirm_title),
            body = stringResource(R.string.documents_save_all_confirm_body),
            confirmLabel = stringResource(R.string.documents_save_all_action),
            onConfirm = { pickFolderForSaveAll.launch(null) },
            onDismiss = { confirmSaveAll = false },
        )
    }

    // Remove confirmation.
    confirmRemove?.let { item ->
        MelreDorConfirmDialog(
            title = stringResource(R.string.documents_remove_confirm_title, item.title),
            body = stringResource(R.string.documents_remove_confirm_body),
            confirmLabel = stringResource(R.string.documents_remove),
            onConfirm = {
                busy = true
                scope.launch {
                    // Remove reports the new list, usage and any message through these callbacks.
                    // Cleared by deleteDocumentAndReload as it returns, re-enabling the card actions.
                    deleteDocumentAndReload(documentsRepository, item, messageState, resultState, storageUsageState, busyState)
                }
            },
            onDismiss = { confirmRemove = null },
        )
    }

    // In-app viewer for the decrypted document; Save goes through the create-document picker.
    opened?.let { doc ->
        DocumentViewerDialog(
            document = doc,
            onSave = { saveDecrypted.launch(doc.title) },
            onDismiss = { doc.wipe(); opened = null },
        )
    }

    // The owner passphrase + the action to run with it.
    pending?.let { action ->
        PassphraseDialog(
            titleRes = if (action is PendingAction.Open) R.string.documents_open_title else R.string.documents_encrypt_title,
            passphrase = passphrase,
            onPassphraseChange = { passphrase = it },
            onDismiss = { passphrase = ""; pending = null },
            onConfirm = {
                val secret = passphrase
                passphrase = ""
                pending = null
                busy = true
                scope.launch {
                    // documents is the list as composed when Continue was tapped; a reload during
                    // the run doesn't change what this call sees.
                    // Cleared by runDocumentAction as it returns, re-enabling the actions.
                    runDocumentAction(
                        action = action,
                        context = context,
                        documents = documents,
                        downloader = downloader,
                        secret = secret,
                        uploader = uploader,
                        progressState = progressState,
                        repository = documentsRepository,
                        resultState = resultState,
                        storageUsageState = storageUsageState,
                        messageState = messageState,
                        openedState = openedState,
                        busyState = busyState,
                    )
                }
            },
        )
    }
}

/**
 * Renders one document: its title, a meta line, the encrypted badge and the action buttons, plus
 * optional rooms and versions sections. The caller owns every action through the callbacks, and
 * every button is disabled while busy is true.
 */
@Composable
internal fun DocumentCard(
    document: DocumentSummary,
    busy: Boolean,
    versions: List<VersionRow>?,
    rooms: List<String>?,
    onShowRooms: () -> Unit,
    documentsRepository: DocumentsRepository,
    onShowVersions: () -> Unit,
    onArchive: () -> Unit,
    onOpen: () -> Unit,
    onReplace: () -> Unit,
    onRemove: () -> Unit,
) {
    MelreDorBlockCard {
        Column(
            Modifier
                .fillMaxWidth()
                .padding(MelreDorSpace.md),
        ) {
            MelreDorIconTile(icon = MelreDorIcon.FILE, tone = MelreDorTone.Blue)
            Spacer(Modifier.height(MelreDorSpace.s))
            Text(document.title, color = MelreDorPalette.ink, style = MaterialTheme.typography.titleSmall)
            // Category · file type · size, whichever the server supplied.
            val meta = listOfNotNull(
                document.category,
                document.mimeType?.substringAfterLast('/')?.uppercase(),
                document.fileSize?.let(::humanFileSize),
            ).joinToString(" · ")
            // The meta line joins only the fields the server supplied. For example, category
            // "WILL", type "application/pdf" and size 2_400_000 give "WILL · PDF · 2.4 MB". With
            // all three null the text is blank and no line is shown.
            if (meta.isNotBlank()) {
                Spacer(Modifier.height(MelreDorSpace.xs))
                Text(meta, color = MelreDorPalette.muted, style = MaterialTheme.typography.bodySmall)
            }
            Spacer(Modifier.height(MelreDorSpace.s))
            MelreDorStatusChip(
                label = stringResource(R.string.documents_encrypted_badge),
                tone = MelreDorTone.Gold,
            )
            Spacer(Modifier.height(MelreDorSpace.m))
            Row(Modifier.fillMaxWidth()) {
                // The test tag sits on the Open button, which runs onOpen.
                MelreDorButton(
                    label = stringResource(R.string.documents_open),
                    onClick = onOpen,
                    modifier = Modifier
                        .weight(1f)
                        .testTag("documents.download"),
                    enabled = !busy,
                )
                Spacer(Modifier.width(MelreDorSpace.m))
                MelreDorButton(
                    label = stringResource(R.string.documents_replace),
                    onClick = onReplace,
                    variant = MelreDorButtonVariant.Secondary,
                    modifier = Modifier.weight(1f),
                    enabled = !busy,
                )
            }
            Spacer(Modifier.height(MelreDorSpace.s))
            Row(Modifier.fillMaxWidth()) {
                MelreDorButton(
                    label = stringResource(R.string.documents_versions_action),
                    onClick = onShowVersions,
                    variant = MelreDorButtonVariant.Ghost,
                    modifier = Modifier.weight(1f),
                    enabled = !busy,
                )
                Spacer(Modifier.width(MelreDorSpace.m))
                MelreDorButton(
                    label = stringResource(R.string.documents_archive_action),
                    onClick = onArchive,
                    variant = MelreDorButtonVariant.Ghost,
                    modifier = Modifier.weight(1f),
                    enabled = !busy,
                )
            }
            MelreDorButton(
                label = stringResource(R.string.owner_room_open_action),
                onClick = onShowRooms,
                variant = MelreDorButtonVariant.Ghost,
                enabled = !busy,
            )
            // Null means the rooms were not loaded, so nothing is shown. An empty list shows the
            // no-recipients note.
            rooms?.let { recipients ->
                Spacer(Modifier.height(MelreDorSpace.s))
                if (recipients.isEmpty()) {
                    MelreDorNote(
                        body = stringResource(R.string.owner_room_no_recipients),
                        tone = MelreDorTone.Gray,
                    )
                } else {
                    // Each recipient id gets its own room section, and the same id is also passed
                    // as the name shown.
                    recipients.forEach { recipientId ->
                        OwnerDocumentRoomSection(
                            documentsRepository = documentsRepository,
                            documentId = document.documentId,
                            recipientId = recipientId,
                            recipientName = recipientId,
                        )
                        Spacer(Modifier.height(MelreDorSpace.s))
                    }
                }
            }
            // Null hides the history. An empty list shows the single-version note, and otherwise
            // each row is shown as its version number with its creation time.
            versions?.let { history ->
                Spacer(Modifier.height(MelreDorSpace.s))
                if (history.isEmpty()) {
                    MelreDorNote(
                        body = stringResource(R.string.documents_versions_single),
                        tone = MelreDorTone.Gray,
                    )
                } else {
                    MelreDorKeyValueCard(
                        title = stringResource(R.string.documents_versions_title),
                        rows = history.map { row ->
                            stringResource(R.string.documents_version_number, row.number) to
                                (row.createdAt ?: stringResource(R.string.value_unknown))
                        },
                    )
                }
            }
            Spacer(Modifier.height(MelreDorSpace.s))
            // Only calls onRemove. Deleting happens after the screen's confirm dialog.
            MelreDorButton(
                label = stringResource(R.string.documents_remove),
                onClick = onRemove,
                variant = MelreDorButtonVariant.Danger,
                enabled = !busy,
            )
        }
    }
}

/**
 * Decrypts each document's optional encrypted metadata under [dek] and collects
 * its tags, keyed by document id. Documents whose metadata is absent, unreadable
 * or carries no tags contribute no entry; no key means no tags at all.
 */
private fun decryptTags(
    documents: List<DocumentSummary>,
    dek: ByteArray?,
): Map<String, List<String>> {
    // Without a master key, no document gets any tags.
    if (dek == null) return emptyMap()
    // The same category id is passed to decryptField for every document.
    val category = VaultCategory.DOCUMENTS.id
    // Documents drop out here if their metadata is missing or blank, fails to decrypt, fails to
    // parse, or parses with no tags. A failure in one document never affects the others.
    return documents.mapNotNull { doc ->
        doc.encryptedMetadata?.takeIf { it.isNotBlank() }?.let { blob ->
            runCatching {
                // runCatching turns any exception from decryption into null, so that document
                // simply has no tags.
                BankAccountCrypto.decryptField(blob, dek, category)
            }.getOrNull()?.let { json ->
                SmartScanFiling.parseMetadata(json)?.tags
            }.orEmpty().takeIf { it.isNotEmpty() }
        }?.let { doc.documentId to it }
    }.toMap()
}

/** Reads a picked file's bytes, name and type; null when it can't be read. */
fun readPicked(context: Context, uri: Uri): PickedFile? = runCatching {
    // Reads the whole file into memory. A null stream returns null from the runCatching block, and
    // any exception thrown while reading also ends in null.
    val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
        ?: return@runCatching null
    // The name is the text after the last '/' in the URI's last path segment, so a segment
    // "primary:Download/will.pdf" gives "will.pdf". Without a segment it falls back to "document",
    // and without a known type to a generic binary type.
    PickedFile(
        bytes = bytes,
        name = uri.lastPathSegment?.substringAfterLast('/') ?: "document",
        mimeType = context.contentResolver.getType(uri) ?: "application/octet-stream",
    )
}.getOrNull()

/**
 * A passphrase prompt whose text is held by the caller. Continue is enabled only when the text is
 * not blank. Cancel, back and tapping outside all run onDismiss.
 */
@Composable
private fun PassphraseDialog(
    @StringRes titleRes: Int,
    passphrase: String,
    onPassphraseChange: (String) -> Unit,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onConfirm, enabled = passphrase.isNotBlank()) {
                Text(stringResource(R.string.action_continue), color = MelreDorPalette.toneGold)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(stringResource(R.string.action_cancel), color = MelreDorPalette.accent)
            }
        },
        title = {
            Text(stringResource(titleRes), color = MelreDorPalette.ink, style = MaterialTheme.typography.titleMedium)
        },
        text = {
            Column {
                Text(stringResource(R.string.documents_passphrase_body), color = MelreDorPalette.muted, style = MaterialTheme.typography.bodySmall)
                Spacer(Modifier.height(MelreDorSpace.m))
                MelreDorField(
                    label = stringResource(R.string.documents_passphrase_label),
                    value = passphrase,
                    onValueChange = onPassphraseChange,
                    leadingIcon = MelreDorIcon.LOCK,
                    visualTransformation = PasswordVisualTransformation(),
                )
            }
        },
        containerColor = MelreDorPalette.surface,
    )
}

/**
 * Reloads the document list, then the storage usage. A failed usage call leaves usage null,
 * which hides the summary without affecting the list.
 */
internal suspend fun reload(
    documentsRepository: DocumentsRepository,
    result: MutableState<ApiResult<List<DocumentSummary>>?>,
    storageUsage: MutableState<StorageUsageResponse?>,
) {
    // The list is fetched first and stored before usage is requested, so the list can appear while
    // the previous usage value is still shown.
    result.value = withContext(Dispatchers.IO) { documentsRepository.listDocuments() }
    // Any non-Success usage result is stored as null.
    storageUsage.value = withContext(Dispatchers.IO) {
        (documentsRepository.storageUsage() as? ApiResult.Success)?.value
    }
}

/**
 * In-app viewer for a decrypted document: images are shown, other types only by name. Save hands
 * the bytes to [onSave]; closing runs [onDismiss], which wipes them.
 */
@Composable
internal fun DocumentViewerDialog(
    document: DecryptedDocument,
    onSave: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Decoded once for each document. Only types starting with "image/" are tried. An undecodable
    // image, which gives null or throws, falls back to showing the type as text.
    val bitmap = remember(document) {
        document.bytes?.takeIf { document.mimeType?.startsWith("image/") == true }
            ?.let { runCatching { BitmapFactory.decodeByteArray(it, 0, it.size) }.getOrNull() }
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onSave) {
                Text(stringResource(R.string.action_save), color = MelreDorPalette.toneGold)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(stringResource(R.string.action_done), color = MelreDorPalette.accent)
            }
        },
        title = {
            Text(document.title, color = MelreDorPalette.ink, style = MaterialTheme.typography.titleMedium)
        },
        text = {
            if (bitmap != null) {
                Image(bitmap = bitmap.asImageBitmap(), contentDescription = document.title, modifier = Modifier.fillMaxWidth())
            } else {
                // Non-image documents, and images that failed to decode, show only their type, or
                // a generic binary type when it is missing.
                Text(document.mimeType ?: "application/octet-stream", color = MelreDorPalette.muted, style = MaterialTheme.typography.bodySmall)
            }
        },
        containerColor = MelreDorPalette.surface,
    )
}

/**
 * Formats a byte count with base-1000 units: MB with one decimal, KB rounded,
 * otherwise plain bytes.
 */
internal fun humanFileSize(bytes: Long): String = when {
    // 1_500_000 gives "1.5 MB", 2_450 gives "2 KB" and 512 gives "512 B". String.format uses the
    // default locale, so the decimal separator can be a comma.
    bytes >= 1_000_000L -> String.format("%.1f MB", bytes / 1_000_000.0)
    bytes >= 1_000L -> String.format("%.0f KB", bytes / 1_000.0)
    else -> "$bytes B"
}

/**
 * Used fraction of the storage limit, or `null` when there is no usage or no
 * positive limit.
 */
internal fun storageFraction(usage: StorageUsageResponse?): Float? {
    // No usage, or a usage without a limit, gives null.
    val limit = usage?.limitBytes ?: return null
    // A zero or negative limit gives null, which also avoids dividing by zero.
    if (limit <= 0L) return null
    // For example, 450 used of 500 gives 0.9, which heroBadge turns into "Nearly full". Usage over
    // the limit gives a value above 1, since the result is not clamped.
    return (usage.usedBytes.toDouble() / limit).toFloat()
}

/**
 * Storage badge `(label, tone)`: "Nearly full" in [MelreDorTone.Orange] at or
 * over 90% of the limit, otherwise "Encrypted" in [MelreDorTone.Green].
 */
internal fun heroBadge(fraction: Float?): Pair<String, MelreDorTone> =
    if (fraction != null && fraction >= 0.9f) {
        "Nearly full" to MelreDorTone.Orange
    } else {
        "Encrypted" to MelreDorTone.Green
    }

// Category value to chip label: trimmed, lowercased, first letter capitalised,
// underscores as spaces.
private fun humaniseCategory(value: String): String =
    value.trim().lowercase(Locale.ROOT)
        .replaceFirstChar { it.uppercase(Locale.ROOT) }
        .replace('_', ' ')
