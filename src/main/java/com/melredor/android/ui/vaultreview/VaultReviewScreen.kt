package com.melredor.android.ui.vaultreview

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.melredor.android.R
import com.melredor.android.core.vault.VaultReviewReminderPolicy
import com.melredor.android.core.vault.VaultReviewReminderRepository
import com.melredor.android.feature.vault.VaultReviewReminderState
import com.melredor.android.feature.vault.VaultReviewReminderViewModel
import com.melredor.android.ui.design.FormTextField
import com.melredor.android.ui.design.MelreDorAppCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorFilterChipRow
import com.melredor.android.ui.design.MelreDorInlineStatus
import com.melredor.android.ui.design.MelreDorListRow
import com.melredor.android.ui.design.MelreDorPrimaryAction
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorSecondaryAction
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorToggleRow

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Form fields are local edits seeded from loaded settings. Status and errors come from the view
 * model's state.
 */
@Composable
fun VaultReviewReminderScreen(
    repository: VaultReviewReminderRepository,
    onOpenVaultChecklist: (() -> Unit)? = null,
) {
    val scope = rememberCoroutineScope()
    var state by remember { mutableStateOf<VaultReviewReminderState>(VaultReviewReminderState.Loading) }
    // Last successful Content, kept so a reload or a failed action leaves the form on screen
    // instead of blanking it.
    var lastContent by remember { mutableStateOf<VaultReviewReminderState.Content?>(null) }
    var statusMessage by remember { mutableStateOf<String?>(null) }
    var enabled by remember { mutableStateOf(true) }
    var cadenceDays by remember { mutableStateOf("") }

    val viewModel = remember {
        VaultReviewReminderViewModel(
            getSettings = repository::getSettings,
            updateSettings = repository::updateSettings,
            confirmReviewed = repository::confirmReviewed,
            onStateChanged = { newState ->
                state = newState
                if (newState is VaultReviewReminderState.Content) {
                    lastContent = newState
                }
            },
        )
    }
    // Loading and Error fall back to lastContent, so the full-screen loading and error states only
    // appear before the first successful load.
    val content = when (val s = state) {
        is VaultReviewReminderState.Content -> s
        is VaultReviewReminderState.Error -> lastContent
        VaultReviewReminderState.Loading -> lastContent
    }
    val isLoading = state is VaultReviewReminderState.Loading

    // toIntOrNull yields null for blank, non-numeric or Int-overflowing text, which fails the
    // range check below. For example "6" is rejected, "7" and "365" pass.
    val parsedCadence = cadenceDays.toIntOrNull()
    val cadenceInRange = parsedCadence != null &&
        parsedCadence in 7..365
    // Saving also needs loaded content and no load in progress, so a save cannot start mid-reload.
    val canSave = content != null && !isLoading && cadenceInRange

    // Resolved here because stringResource only works during composition, not inside the click
    // lambdas below.
    val savedMessage = stringResource(R.string.vault_review_saved)
    val reviewedMessage = stringResource(R.string.vault_review_reviewed)
    val suggested = VaultReviewReminderPolicy.suggestedCadenceDays

    // Keyed on Unit, so the initial load runs once per entry into composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) {
            viewModel.load()
        }
    }

    // Re-seeds the fields whenever the loaded settings value changes, including after a save or
    // reload. User edits survive recompositions until then. With null settings the defaults stay:
    // enabled and an empty cadence, which keeps Save disabled.
    LaunchedEffect(content?.settings) {
        val loadedContent = content ?: return@LaunchedEffect
        val loadedSettings = loadedContent.settings ?: return@LaunchedEffect
        enabled = loadedSettings.enabled
        cadenceDays = loadedSettings.cadenceDays.toString()
    }

    MelreDorScreenScaffold(
        title = stringResource(R.string.vault_review_title),
        subtitle = stringResource(R.string.vault_review_subtitle),
        supporting = "A gentle nudge to keep everything current.",
        screenState =
        when {
            content == null && state is VaultReviewReminderState.Loading ->
                com.melredor.android.ui.design.MelreDorScreenState.Loading

            content == null && state is VaultReviewReminderState.Error ->
                com.melredor.android.ui.design.MelreDorScreenState.Error(
                    title = stringResource(R.string.vault_review_error_title),
                    message = (state as VaultReviewReminderState.Error).message,
                    actionLabel = stringResource(R.string.action_retry),
                )

            else -> com.melredor.android.ui.design.MelreDorScreenState.Content
        },
        onRetry = {
            scope.launch {
                withContext(Dispatchers.IO) {
                    // Clears the previous saved or reviewed message before reloading.
                    statusMessage = null
                    viewModel.load()
                }
            }
        },
        content = {
            val loaded = content ?: return@MelreDorScreenScaffold
            if (onOpenVaultChecklist != null) {
                MelreDorBlockColumn {
                    MelreDorPrimaryAction(
                        label = "Open Vault Checklist",
                        icon = Icons.Default.Lock,
                        onClick = onOpenVaultChecklist,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            }
            MelreDorBlockColumn {
                // An error message takes priority over statusMessage, so a failed action is not
                // hidden by a stale success message.
                val error = state as? VaultReviewReminderState.Error
                (error?.message ?: statusMessage)?.let { message ->
                    MelreDorInlineStatus(message = message, icon = Icons.Default.Shield)
                }
                if (error != null) {
                    MelreDorSecondaryAction(
                        label = stringResource(R.string.action_retry),
                        icon = Icons.Default.Shield,
                        onClick = {
                            scope.launch {
                                withContext(Dispatchers.IO) {
                                    statusMessage = null
                                    viewModel.load()
                                }
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            }
            MelreDorSectionTitle(stringResource(R.string.vault_review_current_heading))
            MelreDorBlockColumn {
                MelreDorAppCard {
                    MelreDorListRow(
                        title = if (loaded.settings?.enabled == false) {
                            stringResource(R.string.vault_review_status_disabled)
                        } else if (loaded.settings != null) {
                            stringResource(R.string.vault_review_status_enabled)
                        } else {
                            stringResource(R.string.vault_review_status_missing)
                        },
                        supporting = loaded.summary,
                        value = "${loaded.settings?.cadenceDays ?: "—"} days",
                        singleLine = false,
                        leadingIcon = Icons.Default.Shield,
                    )
                }
            }
            MelreDorSectionTitle(stringResource(R.string.vault_review_edit_heading))
            MelreDorBlockColumn {
                MelreDorAppCard {
                    MelreDorToggleRow(
                        title = stringResource(R.string.vault_review_enable_reminders),
                        value = enabled,
                        onChange = {
                            enabled = it
                            statusMessage = null
                        },
                        enabled = !isLoading,
                        description = "Turn off to pause reminders without touching your vault.",
                    )
                    FormTextField(
                        label = stringResource(R.string.vault_review_cadence_label),
                        value = cadenceDays,
                        onValueChange = {
                            cadenceDays = it
                            statusMessage = null
                        },
                        singleLine = true,
                        keyboardType = KeyboardType.Number,
                        minLines = 1,
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !isLoading,
                        imeAction = androidx.compose.ui.text.input.ImeAction.Done,
                    )
                    // Also shown while the field is empty, since blank text does not parse.
                    if (!cadenceInRange) {
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(
                            text = "Cadence must be between 7 and 365 days.",
                            color = MaterialTheme.colorScheme.error,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
            }
            val suggestedLabels = suggested.map { stringResource(R.string.vault_review_cadence_chip, it) }
            val suggestedSelectedIndex = suggested.indexOfFirst { it == parsedCadence }
            MelreDorFilterChipRow(
                options = suggestedLabels,
                selectedIndex = suggestedSelectedIndex,
                onSelect = { index ->
                    cadenceDays = suggested[index].toString()
                    statusMessage = null
                },
            )
            MelreDorBlockColumn {
                MelreDorPrimaryAction(
                    label = stringResource(R.string.vault_review_save),
                    icon = Icons.Default.Shield,
                    onClick = {
                        val days = parsedCadence
                        if (canSave && days != null) {
                            scope.launch {
                                withContext(Dispatchers.IO) {
                                    viewModel.saveSettings(enabled, days)
                                }
                                // Set after the IO call returns, back on the composition scope. If
                                // the save ends in Error, that message takes priority over this
                                // one in the status line.
                                statusMessage = savedMessage
                            }
                        }
                    },
                    enabled = canSave,
                    modifier = Modifier.fillMaxWidth(),
                )
                Spacer(modifier = Modifier.height(8.dp))
                MelreDorSecondaryAction(
                    label = stringResource(R.string.vault_review_mark_reviewed),
                    icon = Icons.Default.Shield,
                    onClick = {
                        scope.launch {
                            withContext(Dispatchers.IO) {
                                // Enabled only while the local toggle is on. This follows the
                                // unsaved toggle value, not the stored setting.
                                viewModel.markReviewed()
                            }
                            statusMessage = reviewedMessage
                        }
                    },
                    enabled = !isLoading && enabled,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        },
    )
}
