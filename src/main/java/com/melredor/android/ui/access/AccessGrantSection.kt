/*
 * Shows a vault's access grants for nominees and, once grants have loaded, a form for adding a new
 * grant. Load state and form selections live in remembered state holders keyed to the view model.
 * The view model gets a setter built on the local state holder, then its load runs on the IO
 * dispatcher. Rendering branches on Loading, Error or content. The form appears only with content,
 * and its submit click reads the same state holders the form edits. The deliverable flag switches
 * texts and tones between a delivered grant and one that is only recorded.
 */
package com.melredor.android.ui.access

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.vault.AccessGrant
import com.melredor.android.feature.vault.AccessGrantContent
import com.melredor.android.feature.vault.AccessGrantRow
import com.melredor.android.feature.vault.AccessGrantState
import com.melredor.android.feature.vault.AccessGrantViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSkeletonList
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun AccessGrantSection(
    viewModel: AccessGrantViewModel,
    nominees: List<NomineeResponse>,
    title: String,
    deliverable: Boolean,
    onOpenDocuments: (() -> Unit)? = null,
) {
    // Every holder is keyed to viewModel, so passing a different view model resets the form and
    // returns to Loading.
    val state = remember(viewModel) { mutableStateOf<AccessGrantState>(AccessGrantState.Loading) }
    // Starts at -1, outside nominees.indices, so the submit button stays disabled until a
    // recipient is picked.
    val recipientIndex = remember(viewModel) { mutableIntStateOf(-1) }
    val accessIndex = remember(viewModel) { mutableIntStateOf(0) }
    val conditionIndex = remember(viewModel) { mutableIntStateOf(0) }
    val releaseAt = remember(viewModel) { mutableStateOf("") }
    val scope = rememberCoroutineScope()

    // Keyed to viewModel, so it reruns for a new one. The setter is installed before load so
    // states emitted during load reach this composable. The effect's coroutine is cancelled if the
    // composable leaves composition.
    LaunchedEffect(viewModel) {
        viewModel.onStateChange = AccessGrantStateSetter(state)
        withContext(Dispatchers.IO) { viewModel.load() }
    }

    val content = state.value as? AccessGrantContent
    // Resolved once per composition and handed to both the form and the submit click, so they use
    // the same condition.
    val condition = AccessGrant.CONDITIONS[conditionIndexOf(conditionIndex)]

    MelreDorSectionTitle(title)
    MelreDorBlockColumn {
        MelreDorNote(
            body = stringResource(
                if (deliverable) R.string.access_grant_note_body
                else R.string.access_grant_recorded_body,
            ),
            title = stringResource(
                if (deliverable) R.string.access_grant_note_title
                else R.string.access_grant_recorded_title,
            ),
            tone = if (deliverable) MelreDorTone.Blue else MelreDorTone.Orange,
        )
        // Warns when the grant is only recorded and cannot be delivered.
        if (!deliverable) {
            // The action label is null exactly when onOpenDocuments is null, so label and callback
            // are always supplied together.
            MelreDorBanner(
                title = stringResource(R.string.access_grant_no_reader_title),
                body = stringResource(R.string.access_grant_no_reader_body),
                tone = MelreDorTone.Orange,
                icon = MelreDorIcon.ALERT,
                actionLabel = if (onOpenDocuments != null) stringResource(R.string.access_grant_use_documents) else null,
                onAction = onOpenDocuments,
            )
        }

        // The else branch covers any other AccessGrantState subtype by drawing nothing.
        when (val s = state.value) {
            is AccessGrantState.Loading -> MelreDorSkeletonList(count = 2)
            is AccessGrantState.Error -> MelreDorBanner(
                title = if (s.offline) stringResource(R.string.state_offline_title)
                else stringResource(R.string.access_grant_error_title),
                body = if (s.offline) stringResource(R.string.access_grant_offline_body) else s.message,
                tone = if (s.offline) MelreDorTone.Gray else MelreDorTone.Red,
                icon = if (s.offline) MelreDorIcon.WIFI_OFF else MelreDorIcon.ALERT,
                actionLabel = stringResource(R.string.action_retry),
                onAction = AccessGrantRunLoad(viewModel, scope),
            )
            is AccessGrantContent -> {
                // The empty-list text also depends on deliverable, so an undeliverable vault
                // explains why nothing was sent.
                if (s.rows.isEmpty()) {
                    MelreDorBanner(
                        title = stringResource(R.string.access_grant_empty_title),
                        body = stringResource(
                            if (deliverable) R.string.access_grant_empty_body
                            else R.string.access_grant_empty_body_norerader,
                        ),
                        tone = MelreDorTone.Gray,
                        icon = MelreDorIcon.USERS,
                    )
                } else {
                    // The nominees list is passed so each row can resolve a recipient name when
                    // the row has none.
                    MelreDorRowsCard(items = s.rows.map { it.toRowItem(nominees) })
                }
                // Rows awaiting approval get an approve action.
                s.rows.filter { it.awaitsApproval }.forEach { row ->
                    MelreDorBanner(
                        title = stringResource(R.string.access_grant_awaiting_you, row.displayName(nominees)),
                        body = stringResource(R.string.access_grant_awaiting_body),
                        tone = MelreDorTone.Orange,
                        icon = MelreDorIcon.CLOCK,
                        actionLabel = stringResource(R.string.access_grant_approve_action),
                        onAction = AccessGrantApproveRun(viewModel, row, scope),
                    )
                }
                // An action failure shows under the rows instead of switching to the Error state,
                // so the list stays visible.
                s.actionMessage?.let {
                    MelreDorBanner(title = it, icon = MelreDorIcon.ALERT, tone = MelreDorTone.Red)
                }
            }
            else -> {}
        }
    }

    // The early return keeps the form from appearing while loading or after a load error.
    if (content == null) return

    // The new-grant affordance.
    MelreDorBlockColumn {
        MelreDorBlockCard {
            // The form receives the same state holders the submit click reads, so its edits are
            // what gets submitted.
            AccessGrantFormContent(nominees, recipientIndex, accessIndex, conditionIndex, condition, content, releaseAt)
        }
        MelreDorButton(
            label = stringResource(
                if (deliverable) R.string.access_grant_action else R.string.access_grant_action_record,
            ),
            // The recipient is read on the click itself, before the coroutine starts.
            onClick = SubmitGrantClick(nominees, recipientIndex, viewModel, condition, accessIndex, releaseAt, scope),
            variant = MelreDorButtonVariant.Secondary,
            enabled = !content.working && recipientIndexOf(recipientIndex) in nominees.indices,
            loading = content.working,
        )
    }
}

/**
 * The subtitle joins the non-null parts with " · ". For example, access "READ", no condition and
 * releaseAt "soon" give the read label, then " · soon". Awaiting rows are orange with an awaiting
 * chip; all others get a green recorded chip.
 */
@Composable
private fun AccessGrantRow.toRowItem(nominees: List<NomineeResponse>): MelreDorRowItem = MelreDorRowItem(
    title = displayName(nominees),
    subtitle = listOfNotNull(accessType?.accessLabel(), condition?.conditionLabel(), releaseAt)
        .joinToString(" · "),
    icon = MelreDorIcon.USERS,
    tone = if (awaitsApproval) MelreDorTone.Orange else MelreDorTone.Blue,
    chip = when {
        awaitsApproval -> stringResource(R.string.access_grant_chip_awaiting)
        else -> stringResource(R.string.access_grant_chip_recorded)
    },
    chipTone = if (awaitsApproval) MelreDorTone.Orange else MelreDorTone.Green,
    showChevron = false,
)

/**
 * Name lookup order: the row's own recipientName, then the nominee whose publicId matches
 * recipientId, then a generic unknown-recipient label.
 */
@Composable
private fun AccessGrantRow.displayName(nominees: List<NomineeResponse>): String =
    recipientName
        ?: nominees.find { it.publicId == recipientId }?.name
        ?: stringResource(R.string.access_grant_unknown_recipient)

/** The access-type and condition values translate via stringResource. */
@Composable
internal fun String.accessLabel(): String = when (this) {
    "READ" -> stringResource(R.string.access_type_read)
    "READ_WRITE" -> stringResource(R.string.access_type_read_write)
    "FULL" -> stringResource(R.string.access_type_full)
    else -> this
}

/**
 * As with accessLabel, any value not listed is returned unchanged as the raw string.
 */
@Composable
internal fun String.conditionLabel(): String = when (this) {
    "MANUAL_APPROVAL" -> stringResource(R.string.access_condition_manual)
    "DEATH_VERIFIED" -> stringResource(R.string.access_condition_death)
    "TIME_LOCK" -> stringResource(R.string.access_condition_time_lock)
    "NONE" -> stringResource(R.string.access_condition_none)
    else -> this
}
