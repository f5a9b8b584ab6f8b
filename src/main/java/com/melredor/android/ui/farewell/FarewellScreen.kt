package com.melredor.android.ui.farewell

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.contacts.ContactResponse
import com.melredor.android.feature.contacts.ContactsRepository
import com.melredor.android.feature.farewell.DeliverOn
import com.melredor.android.feature.farewell.FarewellMigrationReport
import com.melredor.android.feature.farewell.FarewellRepository
import com.melredor.android.feature.farewell.FarewellState
import com.melredor.android.feature.farewell.FarewellViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun FarewellScreen(
    farewellRepository: FarewellRepository,
    contactsRepository: ContactsRepository,
) {
    var state by remember { mutableStateOf<FarewellState>(FarewellState.Loading) }

    // The guide screens are pushed *over* Farewells, so system Back returns
    // here instead of leaving the screen.
    val openGuideState = remember { mutableStateOf<FarewellGuide?>(null) }
    var openGuide by openGuideState
    val contactsState = remember { mutableStateOf<List<ContactResponse>?>(null) }
    var contacts by contactsState
    // -1 means no recipient is chosen; getOrNull turns it, or any index past the current list,
    // into a null chosenRecipient.
    val selectedRecipientState = remember { mutableIntStateOf(-1) }
    val selectedRecipient by selectedRecipientState
    val subjectState = remember { mutableStateOf("") }
    val bodyState = remember { mutableStateOf("") }
    val deliverOnState = remember { mutableStateOf(DeliverOn.DEATH) }

    // Remembered so one view model outlives recompositions; its onStateChange callback is the
    // only writer of state after the initial Loading.
    val viewModel = remember {
        FarewellViewModel(
            listCall = { farewellRepository.listCurrentOwner() },
            createCall = { farewellRepository.createCurrentOwner(it) },
            deleteCall = { farewellRepository.deleteCurrentOwner(it) },
            onStateChange = { state = it },
        )
    }
    val scope = rememberCoroutineScope()

    // Both loads run off the main thread: first the messages, then the
    // contacts that can be a recipient.
    LaunchedEffect(Unit) {
        // The two loads run one after the other, so recipients stay empty until the message load
        // has finished.
        withContext(Dispatchers.IO) { loadFarewell(viewModel) }
        // Until this assignment contacts is null, which shows as an empty recipient list.
        contacts = withContext(Dispatchers.IO) { loadContacts(contactsRepository) }
    }

    openGuide?.let { guide ->
        BackHandler { openGuide = null }
        when (guide) {
            FarewellGuide.VIDEO_WILL -> VideoNotAWillGuide(onBack = { openGuide = null })
            FarewellGuide.PRIVACY -> MessagePrivacyGuide(onBack = { openGuide = null })
        }
        // Everything remembered above this return, the draft, view model, scope and the loads in
        // the LaunchedEffect, stays in composition while a guide is open and survives the visit.
        return
    }

    val content = state as? FarewellState.Content
    // Loading and Error both give an empty letters list.
    val letters = content?.letters ?: emptyList()
    val recipients = contacts ?: emptyList()
    val chosenRecipient = recipients.getOrNull(selectedRecipient)

    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.farewell_eyebrow),
        title = stringResource(R.string.farewell_title),
        state = when (val current = state) {
            is FarewellState.Loading -> MelreDorScreenState.Loading
            is FarewellState.Error -> MelreDorScreenState.Error(
                title = stringResource(R.string.farewell_error_title),
                body = current.message,
                retryLabel = stringResource(R.string.action_retry),
            )
            is FarewellState.Content -> MelreDorScreenState.Content
        },
        onRetry = { scope.launch { withContext(Dispatchers.IO) { loadFarewell(viewModel) } } },
        subtitle = "Leave a final message for someone you love, delivered when the time comes.",
    ) {
        // Notice for any plaintext message rows that are still stored.
        PlaintextFarewellsNotice(farewellRepository)

        MelreDorBlockColumn {
            with(
                FarewellScreenBody(
                    people = recipients,
                    options = DeliverOn.values().toList(),
                    recipient = chosenRecipient,
                    contacts = contactsState,
                    recipientIndex = selectedRecipientState,
                    subject = subjectState,
                    body = bodyState,
                    deliverOn = deliverOnState,
                    scope = scope,
                    viewModel = viewModel,
                ),
            ) { invoke() }
        }

        // The compose block is always shown, but the existing messages and the guidance appear
        // only once the list has loaded.
        if (state is FarewellState.Content) {
            // The messages already left, before the guidance.
            MelreDorSectionTitle(stringResource(R.string.farewell_list_title))
            MelreDorBlockColumn {
                // Each row's delete goes through the view model off the main thread, which
                // reports the new list through onStateChange.
                LettersColumnContent(letters = letters, scope = scope, viewModel = viewModel)
            }

            // The two reference guides, gathered together.
            MelreDorSectionTitle("Guidance")
            MelreDorBlockColumn {
                ActionsColumnContent(openGuide = openGuideState)
            }
        }
    }
}

/**
 * "What a message can and cannot do". Pushed over [FarewellScreen], which
 * supplies the [androidx.activity.compose.BackHandler].
 */
@Composable
private fun VideoNotAWillGuide(onBack: () -> Unit) {
    MelreDorScreenScaffold(
        eyebrow = "Read this once",
        title = "A video is not a will",
        onBack = onBack,
        subtitle = "What a message can and cannot do",
    ) {
        MelreDorBlockColumn {
            MelreDorNote(
                body = "Video and audio are explicitly not signed, witnessed wills. Use them as supplementary context alongside your legal will — not as a substitute for one. Keep your paper or filed will intact, and record only the farewells you would also be comfortable saying under your own signature.",
                tone = MelreDorTone.Gold,
            )
        }
        FarewellScaffoldContent()
    }
}

/**
 * "Who can see these before then": what each role can see of the messages,
 * shown as a table.
 */
@Composable
private fun MessagePrivacyGuide(onBack: () -> Unit) {
    // Each Triple is one row of three cells, passed in order to PrivacyGuideContent.
    val rows = listOf(
        Triple("You", "Watch, replace, delete", "—"),
        Triple("The recipient", "Nothing", "Their own only"),
        Triple("Other nominees", "Nothing", "Nothing"),
        Triple("Your executor", "Nothing", "Delivered / not delivered"),
        Triple("MelreDor staff", "Nothing", "Nothing"),
        Triple("A court order", "Nothing we can decrypt", "Same"),
    )
    MelreDorScreenScaffold(
        eyebrow = "Message privacy",
        title = "Who can see these before then",
        onBack = onBack,
        subtitle = "The strongest lock in the product",
    ) {
        MelreDorBlockColumn {
            PrivacyGuideContent(rows = rows)
        }
    }
}

@Composable
internal fun deliverOnLabel(option: DeliverOn): String = when (option) {
    DeliverOn.DEATH -> stringResource(R.string.deliver_death)
    DeliverOn.INACTIVITY -> stringResource(R.string.deliver_inactivity)
    DeliverOn.BOTH -> stringResource(R.string.deliver_both)
}

@Composable
internal fun deliverOnHint(option: DeliverOn): String = when (option) {
    DeliverOn.DEATH -> stringResource(R.string.deliver_death_hint)
    DeliverOn.INACTIVITY -> stringResource(R.string.deliver_inactivity_hint)
    DeliverOn.BOTH -> stringResource(R.string.deliver_both_hint)
}

/**
 * Notice shown while plaintext message rows remain unmigrated, offering to
 * convert them.
 *
 * Returns silently when nothing is unmigrated, so a clean account sees no
 * notice. Runs its report load off the main thread.
 */
@Composable
private fun PlaintextFarewellsNotice(farewellRepository: FarewellRepository) {
    // This scope belongs to the notice, so work started from it is cancelled when the notice
    // leaves composition.
    val scope = rememberCoroutineScope()
    // Bumped after a migration attempt so the report is reloaded and the
    // notice reflects the remaining state.
    val reportVersionState = remember { mutableIntStateOf(0) }
    val reportVersion by reportVersionState
    val reportState = remember { mutableStateOf<FarewellMigrationReport?>(null) }
    val report by reportState
    val busyState = remember { mutableStateOf(false) }
    val busy by busyState
    val failureState = remember { mutableStateOf<String?>(null) }
    val failure by failureState

    // Re-load whenever a migration attempt bumps the version (and on first
    // composition), off the main thread.
    LaunchedEffect(reportVersion) {
        withContext(Dispatchers.IO) {
            // The callback sets report from the IO context; Compose snapshot state accepts writes
            // from any thread.
            loadMigrationReport(farewellRepository, reportState)
        }
    }

    // A null report means the first load has not finished, so no notice is drawn yet.
    val confirmed = report ?: return
    // Zero or a negative count draws nothing.
    if (confirmed.unmigratedPlaintextRows <= 0L) return

    MelreDorBlockColumn {
        val title = stringResource(R.string.farewell_plaintext_title)
        MelreDorNote(
            body = stringResource(
                R.string.farewell_plaintext_body,
                confirmed.unmigratedPlaintextRows,
            ),
            title = title,
            tone = MelreDorTone.Orange,
        )
        // The failure banner stays until the next migration attempt replaces or clears it.
        failure?.let {
            MelreDorBanner(
                title = stringResource(R.string.farewell_plaintext_failed),
                body = it,
                tone = MelreDorTone.Red,
                icon = MelreDorIcon.ALERT,
            )
        }
        // Disabling the button while busy keeps a second tap from starting another migration.
        MelreDorButton(
            label = stringResource(R.string.farewell_plaintext_action),
            onClick = {
                PlaintextFarewellsNoticeRetry(
                    scope = scope,
                    busy = busyState,
                    repository = farewellRepository,
                    failure = failureState,
                    reload = reportVersionState,
                )()
            },
            enabled = !busy,
            loading = busy,
        )
    }
}
