/*
 * Renders the family outreach screen: it lists sent outreach rows, lets the user open an inline
 * form to send a new one, and lets them revoke rows. OutreachScreen keeps the screen state in a
 * remembered holder. The fourth lambda given to the view model writes into that holder, and the
 * other three forward to the repository's list, send and revoke calls. Loading, retry, send and
 * revoke all run on the IO dispatcher inside the composition's coroutine scope. OutreachCard draws
 * one row, using outreachTone for its status colour, and OutreachForm hands its three typed
 * strings back through onSend.
 */
package com.melredor.android.ui.outreach

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.text.input.KeyboardType
import com.melredor.android.feature.outreach.OutreachCreateRequest
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import com.melredor.android.R
import com.melredor.android.feature.outreach.OutreachRepository
import com.melredor.android.feature.outreach.OutreachResponse
import com.melredor.android.feature.outreach.OutreachState
import com.melredor.android.feature.outreach.OutreachViewModel
import com.melredor.android.feature.outreach.isRevocable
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
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun OutreachScreen(outreachRepository: OutreachRepository) {
    // The state starts as Loading, so the scaffold shows its loading view until the first load
    // reports a result through the view model callback.
    val state = remember { mutableStateOf<OutreachState>(OutreachState.Loading) }
    // remember builds one view model for the composition's lifetime, so its lambdas keep the
    // repository that was passed on first composition even if a different one is passed later.
    val viewModel = remember {
        OutreachViewModel(
            { outreachRepository.list() },
            { outreachRepository.send(it) },
            { outreachRepository.revoke(it) },
            { state.value = it },
        )
    }
    // Jobs launched from this scope are cancelled when the screen leaves composition, including
    // in-flight send or revoke calls.
    val scope = rememberCoroutineScope()
    // This is plain remember, not rememberSaveable, so an open form closes and its typed text is
    // lost on a configuration change.
    val showForm = remember { mutableStateOf(false) }

    // The Unit key runs this once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { withContext(Dispatchers.IO) { viewModel.load() } }

    // Reading the state into a local val lets the when and the as? cast below smart-cast a single
    // snapshot.
    val current = state.value
    MelreDorScreenScaffold(
        title = stringResource(R.string.section_family_outreach),
        eyebrow = "Family",
        subtitle = stringResource(R.string.outreach_subtitle),
        state = when (current) {
            is OutreachState.Loading -> MelreDorScreenState.Loading
            is OutreachState.Error -> MelreDorScreenState.Error(
                stringResource(R.string.outreach_error_title),
                current.message,
                stringResource(R.string.action_retry),
            )
            is OutreachState.Content -> MelreDorScreenState.Content
        },
        onRetry = { scope.launch { withContext(Dispatchers.IO) { viewModel.load() } } },
    ) {
        // Blocks are only shown once the rows have been loaded
        val content = current as? OutreachState.Content ?: return@MelreDorScreenScaffold
        MelreDorBlockColumn {
            // The form is hidden before the request is launched, so OutreachForm leaves
            // composition and its typed values are discarded straight away, whatever the send
            // outcome.
            if (showForm.value) {
                OutreachForm(
                    onCancel = { showForm.value = false },
                    onSend = { email, name, note ->
                        showForm.value = false
                        scope.launch { withContext(Dispatchers.IO) { viewModel.send(OutreachCreateRequest(recipientEmail = email, recipientName = name, personalNote = note)) } }
                    },
                )
            } else {
                MelreDorButton(stringResource(R.string.outreach_send), { showForm.value = true })
            }
        }
        MelreDorSectionTitle(stringResource(R.string.section_family_outreach))
        MelreDorBlockColumn {
            // Each row gets its own card, and its revoke callback captures that row's id.
            content.outreach.forEach { row ->
                OutreachCard(row) {
                    scope.launch { withContext(Dispatchers.IO) { viewModel.revoke(row.id) } }
                }
            }
        }
        MelreDorBlockColumn {
            Text(
                text = stringResource(R.string.outreach_subtitle),
                color = MelreDorPalette.muted,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/**
 * The title is the recipient name, or the email when the name is null or blank. The note line
 * appears only for a non-blank note, and the Danger revoke button appears only when isRevocable is
 * true for the row.
 */
@Composable
internal fun OutreachCard(row: OutreachResponse, onRevoke: () -> Unit) {
    MelreDorBlockCard {
        Column(modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
            Text(
                text = row.recipientName?.takeIf { it.isNotBlank() } ?: row.recipientEmail,
                color = MelreDorPalette.ink,
                style = MaterialTheme.typography.titleSmall,
            )
            Spacer(Modifier.height(MelreDorSpace.xs))
            Text(
                text = stringResource(R.string.outreach_meta, row.recipientEmail, row.status),
                color = MelreDorPalette.muted,
                style = MaterialTheme.typography.bodySmall,
            )
            row.personalNote?.takeIf { it.isNotBlank() }?.let {
                Spacer(Modifier.height(MelreDorSpace.s))
                Text(text = it, color = MelreDorPalette.text, style = MaterialTheme.typography.bodySmall)
            }
            Spacer(Modifier.height(MelreDorSpace.s))
            MelreDorStatusChip(row.status, outreachTone(row.status))
            if (row.isRevocable()) {
                Spacer(Modifier.height(MelreDorSpace.m))
                MelreDorButton(stringResource(R.string.outreach_revoke), onRevoke, variant = MelreDorButtonVariant.Danger)
            }
        }
    }
}

/**
 * The status is trimmed and upper-cased with Locale.ROOT, so " sent" becomes SENT and maps to Blue
 * regardless of device locale. Any unlisted status, such as PENDING, falls to Gray.
 */
private fun outreachTone(status: String): MelreDorTone =
    when (status.trim().uppercase(Locale.ROOT)) {
        "OPENED", "ACKNOWLEDGED" -> MelreDorTone.Green
        "DELIVERED", "SENT" -> MelreDorTone.Blue
        "BOUNCED", "REVOKED", "FAILED" -> MelreDorTone.Red
        else -> MelreDorTone.Gray
    }

/**
 * The field values live only in this composable and are passed to onSend untrimmed, so an empty
 * name or note arrives as an empty string.
 */
@Composable
internal fun OutreachForm(
    onCancel: () -> Unit,
    onSend: (String, String, String) -> Unit,
) {
    var email by remember { mutableStateOf("") }
    var name by remember { mutableStateOf("") }
    var note by remember { mutableStateOf("") }
    MelreDorBlockCard {
        Column(
            modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md),
            verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
        ) {
            MelreDorField(
                stringResource(R.string.outreach_recipient_email),
                email,
                { email = it },
                leadingIcon = MelreDorIcon.MAIL,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            )
            MelreDorField(
                stringResource(R.string.outreach_recipient_name),
                name,
                { name = it },
                leadingIcon = MelreDorIcon.USER,
            )
            MelreDorField(
                stringResource(R.string.outreach_note),
                note,
                { note = it },
            )
            // This button is enabled only when the email has a non-whitespace character, so "  "
            // keeps it disabled. The email format itself is not checked here.
            MelreDorButton(
                stringResource(R.string.outreach_send),
                { onSend(email, name, note) },
                enabled = email.isNotBlank(),
            )
            MelreDorButton(
                stringResource(R.string.action_cancel),
                onCancel,
                variant = MelreDorButtonVariant.Ghost,
            )
        }
    }
}
