/*
 * A Compose screen for linking an old IMAP mailbox, switching server-side scanning on or off,
 * running a scan and keeping or dismissing the messages it finds. LegacyInboxScreen builds one
 * LegacyInboxViewModel whose calls go to the repository and whose onStateChange writes the
 * screen's state, and it loads once on entry. Each control that reaches the repository goes
 * through act, which lets one action run at a time on the IO dispatcher and shows the string it
 * returns as the notice. ConnectForm gathers the connection fields into a LegacyInboxConfigRequest
 * for onSave, and ReviewCard reports an item's id for keep or dismiss.
 */
package com.melredor.android.ui.legacyinbox

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation

import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.legacyinbox.LegacyInboxConfig
import com.melredor.android.feature.legacyinbox.LegacyInboxConfigRequest
import com.melredor.android.feature.legacyinbox.LegacyInboxItem
import com.melredor.android.feature.legacyinbox.LegacyInboxRepository
import com.melredor.android.feature.legacyinbox.LegacyInboxState
import com.melredor.android.feature.legacyinbox.LegacyInboxViewModel
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorToggleCard
import com.melredor.android.ui.design.MelreDorToggleEntry
import com.melredor.android.ui.icons.MelreDorIcon

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun LegacyInboxScreen(repository: LegacyInboxRepository) {
    // Starts as Loading, and the only writer shown is the view model's onStateChange, so the
    // scaffold always reflects the state the view model last reported.
    var state by remember { mutableStateOf<LegacyInboxState>(LegacyInboxState.Loading) }
    // True from the moment act launches until its block returns; every field, toggle and button
    // below is disabled while it is set.
    var busy by remember { mutableStateOf(false) }

    // Resolved here during composition because stringResource is composable and cannot be called
    // inside the plain lambdas that act later runs on the IO dispatcher.
    val scanningOn = stringResource(R.string.legacy_inbox_scanning_on)
    val savedMessage = stringResource(R.string.legacy_inbox_saved)
    val saveFailed = stringResource(R.string.legacy_inbox_save_failed)
    val scanFailed = stringResource(R.string.legacy_inbox_scan_failed)
    val kept = stringResource(R.string.legacy_inbox_kept)
    val dismissed = stringResource(R.string.legacy_inbox_dismissed)
    val scanResultTemplate = stringResource(R.string.legacy_inbox_scan_result)
    val scanningOff = stringResource(R.string.legacy_inbox_scanning_off)
    val scanningFailed = stringResource(R.string.legacy_inbox_scanning_failed)

    // Kept as a MutableState object so the same state that act writes through notice can be handed
    // whole to InboxNoticeColumn.
    val noticeState = remember { mutableStateOf<String?>(null) }
    var notice by noticeState
    val scope = rememberCoroutineScope()

    // remember has no keys, so one view model survives every recomposition and keeps the
    // repository it captured on first composition.
    val viewModel = remember {
        LegacyInboxViewModel(
            getConfig = { repository.getConfig() },
            saveConfig = { repository.saveConfig(it) },
            scan = { repository.scan() },
            setScanningCall = { repository.setScanning(it) },
            listItems = { repository.listItems() },
            importItem = { repository.importItem(it) },
            dismissItem = { repository.dismissItem(it) },
            onStateChange = { state = it },
        )
    }

    // The Unit key runs load once when the screen enters composition, not on recomposition, and
    // the IO dispatcher keeps the repository work off the main thread.
    LaunchedEffect(Unit) { withContext(Dispatchers.IO) { viewModel.load() } }

    // Runs one action off the main thread at a time and shows its message as the notice.
    fun act(block: () -> String?) {
        // A tap while another action is running is dropped, not queued, and its block never runs.
        if (busy) return
        busy = true
        scope.launch {
            // A null result clears the notice; a non-null one replaces it.
            val message = withContext(Dispatchers.IO) { block() }
            notice = message
            // After withContext returns, the coroutine is back on the composition scope's
            // dispatcher, so the notice and the busy flag are written there.
            busy = false
        }
    }

    // Copied into a local because a delegated var cannot be smart-cast, and both the when below
    // and the Content cast need one.
    val current = state

    // Retry runs load through act and returns null, so it respects busy and clears any old notice.
    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.legacy_inbox_eyebrow),
        title = stringResource(R.string.legacy_inbox_title),
        subtitle = "Bring across the messages worth preserving from an old mailbox.",
        state = when (current) {
            // Each feature state maps to one scaffold state, and the error body is the message the
            // view model put in the Error state.
            LegacyInboxState.Loading -> MelreDorScreenState.Loading
            is LegacyInboxState.Error -> MelreDorScreenState.Error(
                title = stringResource(R.string.legacy_inbox_error_title),
                body = current.message,
                retryLabel = stringResource(R.string.action_retry),
            )
            is LegacyInboxState.Content -> MelreDorScreenState.Content
        },
        onRetry = { act { viewModel.load(); null } },
    ) {
        // The sections below render only once content has loaded, so they can rely on config and
        // items being present.
        val content = (current as? LegacyInboxState.Content) ?: return@MelreDorScreenScaffold

        // With no saved config, unencrypted is false; a saved port of 143 gives true, and 993
        // gives false.
        MelreDorBlockColumn {
            // Only IMAP over TLS (port 993) is encrypted; a saved mailbox on any other port is warned about.
            with(InboxNoticeColumn(noticeState, unencrypted = content.config.let { it != null && it.imapPort != 993 })) { Content() }
        }

        MelreDorSectionTitle(stringResource(R.string.legacy_inbox_connection_title))
        MelreDorBlockColumn {
            // The form is shown whether or not a config exists; any result other than Success, not
            // just Failure, shows the save-failed text.
            ConnectForm(
                enabled = !busy,
                existing = content.config,
                onSave = { request ->
                    act { if (viewModel.save(request) is ApiResult.Success) savedMessage else saveFailed }
                },
            )
        }

        // Scanning, scan-now and review appear only after a config has been saved.
        content.config?.let { config ->
            MelreDorSectionTitle(stringResource(R.string.legacy_inbox_waiting_title))
            MelreDorBlockColumn {
                // This toggle calls the server at once, unlike the one inside ConnectForm; checked
                // comes from the saved config, so it changes only when the view model reports new
                // state.
                MelreDorToggleCard(
                    entries = listOf(
                        MelreDorToggleEntry(
                            title = stringResource(R.string.legacy_inbox_scanning_enabled_title),
                            subtitle = stringResource(R.string.legacy_inbox_scanning_enabled_body),
                            checked = config.enabled,
                            onCheckedChange = { on ->
                                act {
                                    // Success picks the text for the requested direction, while
                                    // any failure shows the same text whether turning on or off.
                                    if (viewModel.setScanning(on) is ApiResult.Success) {
                                        if (on) scanningOn else scanningOff
                                    } else {
                                        scanningFailed
                                    }
                                }
                            },
                            enabled = !busy,
                        ),
                    ),
                )
                Spacer(modifier = Modifier.height(MelreDorSpace.md))
                // Disabled while another action is busy and while scanning is off in the saved
                // config.
                MelreDorButton(
                    label = stringResource(R.string.legacy_inbox_scan_now),
                    onClick = {
                        act {
                            // Null from scan means failure. The template receives the scanned
                            // count first and the added count second, so 4 scanned and 2
                            // added fill its placeholders in that order.
                            (viewModel.runScan() as? ApiResult.Success)?.value?.let { scanResultTemplate.format(it.scanned, it.added) }
                                ?: scanFailed
                        }
                    },
                    enabled = !busy && config.enabled,
                    variant = MelreDorButtonVariant.Primary,
                )
                Spacer(modifier = Modifier.height(MelreDorSpace.sm))
                MelreDorSectionTitle(stringResource(R.string.legacy_inbox_review_title))
                // One card per item, in list order; with no items only the section title shows.
                content.items.forEach { item ->
                    ReviewCard(
                        item = item,
                        enabled = !busy,
                        onImport = { id -> act { (viewModel.import(id) as? ApiResult.Failure)?.message ?: kept } },
                        onDismiss = { id -> act { (viewModel.dismiss(id) as? ApiResult.Failure)?.message ?: dismissed } },
                    )
                }
            }
        }
    }
}

/**
 * Shows one found message with its subject, sender and optional snippet, plus Keep and Dismiss
 * buttons that pass item.id to onImport and onDismiss. Both buttons follow enabled, so the screen
 * can block them while an action runs.
 */
@Composable
internal fun ReviewCard(
    item: LegacyInboxItem,
    enabled: Boolean,
    onImport: (String) -> Unit,
    onDismiss: (String) -> Unit,
) {
    MelreDorBlockCard {
        Column(
            modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // A null or blank subject falls back to the no-subject text.
            Text(
                text = item.subject?.takeIf { it.isNotBlank() }
                    ?: stringResource(R.string.legacy_inbox_no_subject),
                style = MaterialTheme.typography.titleSmall,
                color = MelreDorPalette.ink,
            )
            Spacer(modifier = Modifier.height(MelreDorSpace.xs))
            // Only a null sender falls back; an empty address is shown as it is.
            Text(
                text = item.fromAddress ?: stringResource(R.string.legacy_inbox_unknown_sender),
                style = MaterialTheme.typography.bodySmall,
                color = MelreDorPalette.muted,
            )
            // The snippet and the spacer above it appear together, only for a non-blank snippet.
            item.snippet?.takeIf { it.isNotBlank() }?.let {
                Spacer(modifier = Modifier.height(MelreDorSpace.s))
                Text(
                    text = it,
                    style = MaterialTheme.typography.bodySmall,
                    color = MelreDorPalette.text,
                )
            }
            Spacer(modifier = Modifier.height(MelreDorSpace.m))

            Row(
                horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.sm),
                verticalAlignment = Alignment.Top,
            ) {
                // Each button has weight 1f, so the two split the row's width equally.
                MelreDorButton(
                    label = stringResource(R.string.legacy_inbox_keep),
                    onClick = { onImport(item.id) },
                    modifier = Modifier.weight(1f),
                    variant = MelreDorButtonVariant.Secondary,
                    enabled = enabled,
                )
                MelreDorButton(
                    label = stringResource(R.string.legacy_inbox_dismiss),
                    onClick = { onDismiss(item.id) },
                    modifier = Modifier.weight(1f),
                    variant = MelreDorButtonVariant.Ghost,
                    enabled = enabled,
                )
            }
        }
    }
}

/**
 * Edits a mailbox connection in local state seeded from existing, then builds a
 * LegacyInboxConfigRequest and passes it to onSave. Its scanning toggle only sets the value sent
 * with that request; nothing reaches the server until the button is pressed.
 */
@Composable
internal fun ConnectForm(
    enabled: Boolean,
    existing: LegacyInboxConfig?,
    onSave: (LegacyInboxConfigRequest) -> Unit,
) {
    // Keyed on existing, so when the screen receives a new config object every field resets and
    // unsaved edits are lost.
    var host by remember(existing) { mutableStateOf(existing?.imapHost ?: "") }
    // Shown as text; with no config the field starts as "993".
    var port by remember(existing) { mutableStateOf((existing?.imapPort ?: 993).toString()) }
    var username by remember(existing) { mutableStateOf(existing?.username ?: "") }
    // Never prefilled, even when a password is already saved, and the save button needs a
    // non-blank password, so every save, updates included, requires entering it again.
    var password by remember(existing) { mutableStateOf("") }
    // A new connection starts with scanning on.
    var scanEnabled by remember(existing) { mutableStateOf(existing?.enabled ?: true) }

    MelreDorBlockCard {
        Column(
            modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md),
            verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
            horizontalAlignment = Alignment.Start,
        ) {
            MelreDorField(
                label = stringResource(R.string.legacy_inbox_host),
                value = host,
                onValueChange = { host = it },
                enabled = enabled,
                singleLine = true,
                leadingIcon = MelreDorIcon.GLOBE,
            )
            // Kept as raw text; the number keyboard does not stop other characters, so parsing
            // waits for the save check.
            MelreDorField(
                label = stringResource(R.string.legacy_inbox_port),
                value = port,
                onValueChange = { port = it },
                enabled = enabled,
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            )
            MelreDorField(
                label = stringResource(R.string.legacy_inbox_email),
                value = username,
                onValueChange = { username = it },
                enabled = enabled,
                singleLine = true,
                leadingIcon = MelreDorIcon.MAIL,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            )
            // passwordSet only changes the label; the saved password is never shown.
            MelreDorField(
                label = if (existing?.passwordSet == true) {
                    "App password (re-enter to update)"
                } else {
                    "App password"
                },
                value = password,
                onValueChange = { password = it },
                enabled = enabled,
                singleLine = true,
                helper = stringResource(R.string.legacy_inbox_password_helper),
                leadingIcon = MelreDorIcon.LOCK,
                visualTransformation = PasswordVisualTransformation(),
            )
        }
    }

    // Changes only the local scanEnabled, which goes out with the next save request.
    val entries = listOf(
        MelreDorToggleEntry(
            title = stringResource(R.string.legacy_inbox_scanning_enabled_title),
            subtitle = stringResource(R.string.legacy_inbox_scanning_enabled_body),
            checked = scanEnabled,
            onCheckedChange = { scanEnabled = it },
            enabled = enabled,
        ),
    )
    MelreDorToggleCard(entries = entries)

    // Enabled only when host, username and password are non-blank and the port parses to a
    // positive number: "993" passes, while "0", "-5" or "abc" keep the button disabled.
    MelreDorButton(
        label = stringResource(
            if (existing != null) {
                // Shown when a config already exists, so pressing it replaces that connection.
                R.string.legacy_inbox_update_connection
            } else {
                // Shown when no config exists yet.
                R.string.legacy_inbox_connect
            },
        ),
        onClick = {
            onSave(
                LegacyInboxConfigRequest(
                    imapHost = host.trim(),
                    imapPort = port.toIntOrNull() ?: 993,
                    username = username.trim(),
                    password = password,
                    enabled = scanEnabled,
                ),
            )
        },
        enabled = enabled &&
            host.isNotBlank() &&
            username.isNotBlank() &&
            password.isNotBlank() &&
            (port.toIntOrNull() ?: 0) > 0,
    )
}
