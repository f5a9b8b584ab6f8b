/*
 * Records a voice message, shows the saved memories and uploads a recording encrypted under a
 * passphrase. AudioMessageRecorder holds the audio, and the screen copies its phase into Compose
 * state after each start, stop or discard, because that copy is what drives RecorderCard. The
 * steps go in this order: start, which asks for RECORD_AUDIO first if needed, then stop, then
 * either discard or save. Saving opens PassphrasePrompt, and only on confirm does save take the
 * bytes and call DocumentUploader on Dispatchers.IO. After a successful upload the recorder is
 * reset and the memory list is reloaded from DocumentsRepository.
 */
package com.melredor.android.ui.memories

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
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
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.core.content.ContextCompat
import com.melredor.android.R
import com.melredor.android.core.documents.DocumentUploader
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.documents.DocumentSummary
import com.melredor.android.feature.documents.DocumentsRepository
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorIconTile
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.design.melreDorFailureState
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Category sent with every recording this screen saves, together with isMemory = true, so the user
 * never picks it.
 */
private const val MEMORY_CATEGORY = "OTHER"
/**
 * MIME type declared for the upload, matching the .aac extension that save gives the file name.
 */
private const val AUDIO_MIME_TYPE = "audio/aac"

/**
 * Records a spoken message and saves it to the vault as a passphrase-protected memory, and lists
 * the memories already saved.
 */
@Composable
fun RecordMessageScreen(
    documentsRepository: DocumentsRepository,
    uploader: DocumentUploader,
    onOpenRevealRules: () -> Unit = {},
    onOpenDocuments: () -> Unit = {},
) {
    // Held here because the callbacks below need it for the permission check, for recorder.start
    // and for getString, where stringResource cannot be called.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Kept across recompositions by remember, so every callback in this screen works on the same
    // recorder instance.
    val recorder = remember { AudioMessageRecorder() }
    // Calls recorder.discard() when the screen leaves composition.
    DisposableEffect(recorder) {
        onDispose { recorder.discard() }
    }

    // Must be reassigned after every start, stop and discard call, otherwise RecorderCard keeps
    // showing the controls of an older phase.
    var phase by remember { mutableStateOf(recorder.phase) }
    // null means the first load has not returned yet and maps to Loading below; a Failure maps to
    // the scaffold's failure state with retry.
    var loaded by remember { mutableStateOf<ApiResult<List<DocumentSummary>>?>(null) }
    // True while an upload runs; it disables every button in RecorderCard and shows progress on
    // the save button.
    var busy by remember { mutableStateOf(false) }
    // report always sets text and tone together: Green for a saved message, Orange for nothing to
    // save, Red for an upload failure.
    var message by remember { mutableStateOf<String?>(null) }
    var messageTone by remember { mutableStateOf(MelreDorTone.Green) }
    // passphrase is reset to "" whenever the prompt opens, is dismissed or is confirmed, so no
    // earlier text carries over.
    var askingForPassphrase by remember { mutableStateOf(false) }
    var passphrase by remember { mutableStateOf("") }
    // Set only when the permission request is denied; it hides the Failed-phase chip below while
    // it is true.
    var permissionRefused by remember { mutableStateOf(false) }

    // Stores whatever ApiResult listMemories returns, success or failure, and is called on first
    // composition, after a successful save and from retry.
    suspend fun reload() {
        loaded = withContext(Dispatchers.IO) { documentsRepository.listMemories() }
    }

    // The Unit key runs the first load once per entry into composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        reload()
    }

    fun report(text: String, tone: MelreDorTone) {
        message = text
        messageTone = tone
    }

    // Clears an earlier refusal and message, then stores whatever phase recorder.start reports.
    fun beginRecording() {
        permissionRefused = false
        message = null
        phase = recorder.start(context)
    }

    // Registered during composition, as the launcher API requires; recording starts only if the
    // user grants RECORD_AUDIO.
    val micLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) {
                beginRecording()
            } else {
                permissionRefused = true
            }
        }

    // An already granted microphone starts recording at once without showing the system dialog.
    fun startOrRequest() {
        val granted = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
            PackageManager.PERMISSION_GRANTED
        if (granted) {
            beginRecording()
        } else {
            micLauncher.launch(Manifest.permission.RECORD_AUDIO)
        }
    }

    fun save(secret: String) {
        // The bytes are taken before the empty check, so the check below sees exactly what take
        // returned.
        val bytes = recorder.take()
        // The file name comes from the wall clock in milliseconds, for example
        // melredor-message-<millis>.aac.
        val fileName = "melredor-message-${System.currentTimeMillis()}.aac"
        // Null or zero-length bytes end the save with an Orange notice before busy is set, so no
        // upload starts and the buttons stay enabled.
        if (bytes == null || bytes.isEmpty()) {
            report(context.getString(R.string.record_message_nothing_to_save), MelreDorTone.Orange)
            return
        }
        // Set before launching so the buttons are disabled for the whole upload; the end of the
        // coroutine resets it after either result.
        busy = true
        scope.launch {
            // Encryption and network work run on Dispatchers.IO; the coroutine then resumes on the
            // scope's dispatcher to update state.
            val result = withContext(Dispatchers.IO) {
                uploader.uploadEncrypted(
                    fileBytes = bytes,
                    fileName = fileName,
                    mimeType = AUDIO_MIME_TYPE,
                    masterPassword = secret,
                    category = MEMORY_CATEGORY,
                    isMemory = true,
                )
            }
            when (result) {
                is ApiResult.Failure -> {
                    // On failure the recorder and phase are left untouched; only the chip shows
                    // the result's message in Red.
                    report(result.message, MelreDorTone.Red)
                }
                is ApiResult.Success -> {
                    report(context.getString(R.string.record_message_saved), MelreDorTone.Green)
                    // Resets the card to its start button; reload then refreshes the saved count.
                    recorder.discard()
                    phase = recorder.phase
                    reload()
                }
            }
            busy = false
        }
    }

    // Copying the delegated state into a local val lets the when below smart-cast it to Failure.
    val current = loaded
    // Anything but Success, including the Loading case, gives an empty list.
    val memories = (current as? ApiResult.Success)?.value ?: emptyList()
    // For example, null gives Loading, a Failure gives the failure state with a retry label, and a
    // Success gives Content.
    val screenState = when (current) {
        null -> MelreDorScreenState.Loading
        is ApiResult.Failure -> melreDorFailureState(
            current,
            title = stringResource(R.string.record_message_error_title),
            retryLabel = stringResource(R.string.action_retry),
        )
        else -> MelreDorScreenState.Content
    }

    MelreDorScreenScaffold(
        title = stringResource(R.string.section_record_message),
        eyebrow = stringResource(R.string.record_message_eyebrow),
        state = screenState,
        onRetry = { scope.launch { reload() } },
    ) {
        MelreDorBlockColumn {
            RecorderCard(
                phase = phase,
                busy = busy,
                onStart = {
                    permissionRefused = false
                    startOrRequest()
                },
                onStop = { phase = recorder.stop() },
                onSave = {
                    passphrase = ""
                    message = null
                    askingForPassphrase = true
                },
                onDiscard = {
                    recorder.discard()
                    phase = recorder.phase
                    message = null
                },
            )

            // At most one of these two warnings shows, and a refused permission takes precedence
            // over a Failed phase.
            if (permissionRefused) {
                MelreDorStatusChip(
                    label = stringResource(R.string.record_message_permission),
                    tone = MelreDorTone.Orange,
                )
            } else if (phase == AudioMessageRecorder.Phase.Failed) {
                MelreDorStatusChip(
                    label = stringResource(R.string.record_message_failed),
                    tone = MelreDorTone.Orange,
                )
            }

            // Shown separately from the warnings above, so a save result can appear next to one of
            // them.
            if (message != null) {
                MelreDorStatusChip(
                    label = message.orEmpty(),
                    tone = messageTone,
                )
            }
        }

        MelreDorSectionTitle(title = stringResource(R.string.record_message_saved_title))
        MelreDorBlockColumn {
            if (memories.isEmpty()) {
                Text(
                    text = stringResource(R.string.record_message_saved_empty),
                    color = MelreDorPalette.muted,
                    style = MaterialTheme.typography.bodySmall,
                )
            } else {
                // memories.size is passed as both the plural quantity and the format argument; for
                // example, 3 picks the plural form and fills in 3.
                Text(
                    text = pluralStringResource(
                        R.plurals.record_message_saved_count,
                        memories.size,
                        memories.size,
                    ),
                    color = MelreDorPalette.muted,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            MelreDorButton(
                label = stringResource(R.string.record_message_open_documents),
                onClick = onOpenDocuments,
                variant = MelreDorButtonVariant.Secondary,
            )
            MelreDorButton(
                label = stringResource(R.string.reminder_section_title),
                onClick = onOpenRevealRules,
                variant = MelreDorButtonVariant.Secondary,
            )
        }
    }

    // Composed outside the scaffold, so the prompt shows whatever the screen state is.
    if (askingForPassphrase) {
        PassphrasePrompt(
            passphrase = passphrase,
            onPassphraseChange = { passphrase = it },
            onDismiss = {
                passphrase = ""
                askingForPassphrase = false
            },
            onConfirm = {
                // The passphrase is cleared from state before the save starts.
                val secret = passphrase
                passphrase = ""
                askingForPassphrase = false
                save(secret)
            },
        )
    }
}

/** The primary recording surface: an icon, the state line, and the control the state allows. */
@Composable
internal fun RecorderCard(
    phase: AudioMessageRecorder.Phase,
    busy: Boolean,
    onStart: () -> Unit,
    onStop: () -> Unit,
    onSave: () -> Unit,
    onDiscard: () -> Unit,
) {
    MelreDorBlockCard {
        Column(modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.cardPaddingLarge)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Recording switches the tile to ACTIVITY in Red; every other phase uses CHAT in
                // Purple.
                MelreDorIconTile(
                    icon = if (phase == AudioMessageRecorder.Phase.Recording) MelreDorIcon.ACTIVITY else MelreDorIcon.CHAT,
                    tone = if (phase == AudioMessageRecorder.Phase.Recording) MelreDorTone.Red else MelreDorTone.Purple,
                )
                Spacer(Modifier.width(MelreDorSpace.m))
                Column {
                    Text(
                        text = stringResource(
                            when (phase) {
                                AudioMessageRecorder.Phase.Idle -> R.string.record_message_state_idle
                                AudioMessageRecorder.Phase.Recording -> R.string.record_message_state_recording
                                AudioMessageRecorder.Phase.Recorded -> R.string.record_message_state_recorded
                                AudioMessageRecorder.Phase.Failed -> R.string.record_message_state_failed
                            },
                        ),
                        color = MelreDorPalette.ink,
                        style = MaterialTheme.typography.titleSmall,
                    )
                    Text(
                        text = stringResource(R.string.record_message_limit),
                        color = MelreDorPalette.muted,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }

            Spacer(Modifier.height(MelreDorSpace.l))

            // Recording offers stop, Recorded offers save and re-record, and the else branch gives
            // start for Idle and Failed, so a failed attempt can be started again.
            when (phase) {
                AudioMessageRecorder.Phase.Recording -> MelreDorButton(
                    label = stringResource(R.string.record_message_stop),
                    onClick = onStop,
                    enabled = !busy,
                )
                AudioMessageRecorder.Phase.Recorded -> {
                    // loading = busy shows progress on this button for as long as the upload runs.
                    MelreDorButton(
                        label = stringResource(R.string.record_message_save),
                        onClick = onSave,
                        enabled = !busy,
                        loading = busy,
                    )
                    Spacer(Modifier.height(MelreDorSpace.s))
                    MelreDorButton(
                        label = stringResource(R.string.record_message_rerecord),
                        onClick = onDiscard,
                        enabled = !busy,
                        variant = MelreDorButtonVariant.Secondary,
                    )
                }
                else -> MelreDorButton(
                    label = stringResource(R.string.record_message_start),
                    onClick = onStart,
                    enabled = !busy,
                )
            }
        }
    }
}

/** Asks for the passphrase the recorded message is saved under; confirming needs a non-blank one. */
@Composable
private fun PassphrasePrompt(
    passphrase: String,
    onPassphraseChange: (String) -> Unit,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    // Tapping outside the dialog or pressing back calls onDismiss, just like Cancel, and the
    // caller then clears the passphrase.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onConfirm, enabled = passphrase.isNotBlank()) {
                Text(stringResource(R.string.record_message_save))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(stringResource(R.string.action_cancel))
            }
        },
        title = { Text(stringResource(R.string.record_message_passphrase_title)) },
        text = {
            Column {
                Text(
                    text = stringResource(R.string.record_message_passphrase_body),
                    color = MelreDorPalette.muted,
                    style = MaterialTheme.typography.bodySmall,
                )
                Spacer(Modifier.height(MelreDorSpace.m))
                // PasswordVisualTransformation only masks what is displayed; the value passed to
                // onPassphraseChange is the plain text as typed.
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
