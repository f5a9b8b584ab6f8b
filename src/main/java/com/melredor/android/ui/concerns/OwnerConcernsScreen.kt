/*
 * Shows an owner's concerns from a ConcernsRepository and lets each open one be marked resolved
 * with an optional note. A ConcernsViewModel is built once over the repository's list and resolve
 * calls, and it pushes each new ConcernsState back through onStateChange into local Compose state.
 * The screen maps that state to the scaffold's loading, error or content view. The first load runs
 * in a LaunchedEffect on the IO dispatcher, while retries and resolutions launch on the remembered
 * scope. At most one card shows the resolution editor, chosen by resolvingId, and every card
 * shares one draft text.
 */
package com.melredor.android.ui.concerns

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.ui.unit.dp
import com.melredor.android.feature.concerns.ConcernsRepository
import com.melredor.android.feature.concerns.ConcernsState
import com.melredor.android.feature.concerns.ConcernsViewModel
import com.melredor.android.feature.concerns.OwnerConcern
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorStatusBlock
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import com.melredor.android.ui.icons.MelreDorIconView
import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Owner-facing concerns inbox.
 */
@Composable
fun OwnerConcernsScreen(
    repository: ConcernsRepository,
    onBack: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    // Starts as Loading, so the scaffold shows its loading view until the view model reports a
    // first state; after that it changes only through onStateChange.
    var state: ConcernsState by remember { mutableStateOf<ConcernsState>(ConcernsState.Loading) }
    // Holds the id of the card whose editor is open, or null when none is; there is one resolution
    // draft for the whole screen, not one per card.
    var resolvingId: String? by remember { mutableStateOf<String?>(null) }
    var resolution: String by remember { mutableStateOf("") }

    // remember has no keys, so the view model and its lambdas keep the repository passed on the
    // first composition.
    val viewModel = remember {
        ConcernsViewModel(
            loadConcerns = { repository.list() },
            resolveCall = { id, request -> repository.resolve(id, request) },
            onStateChange = { state = it },
        )
    }

    // Used by the scaffold's retry. It runs on the composition scope's dispatcher, unlike the
    // initial load, which switches to IO.
    fun refresh() {
        scope.launch { loadConcerns(viewModel) }
    }

    // For an open concern, an existing draft is kept and a blank one is prefilled. A blank draft
    // becomes "Resolved in person", while "Called them back" stays as typed. A concern that is not
    // open gets an empty draft.
    fun startResolution(concern: OwnerConcern) {
        resolvingId = concern.concernId
        resolution =
            if (ConcernsViewModel.isOpen(concern.status)) resolution.ifBlank { "Resolved in person" } else ""
    }

    // The id is taken before resolvingId is cleared, so the editor closes at once. The draft is
    // cleared only after resolveConcern returns, so the call still reads the typed note.
    fun sendResolution(concern: OwnerConcern) {
        val id = concern.concernId
        resolvingId = null
        scope.launch {
            resolveConcern(viewModel, id, resolution)
            resolution = ""
        }
    }

    // The Unit key makes this run once, when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) { loadConcerns(viewModel) }
    }

    // This is null for Loading and Error, and the scaffold body then returns early, so no cards
    // render behind the loading or error view.
    val current = (state as? ConcernsState.Content)
    // Any state other than Loading or Error maps to the scaffold's Content view.
    val screenState =
        when (val s = state) {
            is ConcernsState.Loading -> MelreDorScreenState.Loading
            is ConcernsState.Error ->
                MelreDorScreenState.Error(
                    title = "We couldn't load this",
                    body = s.message,
                    retryLabel = "Retry",
                )

            else -> MelreDorScreenState.Content
        }

    MelreDorScreenScaffold(
        title = "Concerns",
        subtitle = "Questions your nominees raised, waiting on you",
        onBack = onBack,
        state = screenState,
        onRetry = { refresh() },
    ) {
        val content = current ?: return@MelreDorScreenScaffold

        // A message from the last action, if any, sits above the list.
        content.actionMessage?.let { msg -> MelreDorBlockColumn { Text(msg) } }

        // An empty list shows a green all-clear block instead of cards.
        if (content.concerns.isEmpty()) {
            MelreDorStatusBlock(
                title = "No concerns raised",
                body = "None of your nominees have raised a concern. If one does, it appears here first.",
                icon = MelreDorIcon.CHECK,
                tone = MelreDorTone.Green,
            )
        } else {
            // All cards get the same working flag, so Send is disabled on every card while any
            // request runs. resolving is true only for the card whose id matches resolvingId.
            content.concerns.forEach { concern ->
                ConcernCard(
                    concern = concern,
                    working = content.working,
                    resolving = resolvingId == concern.concernId,
                    resolution = resolution,
                    onResolutionChange = { resolution = it },
                    onStartResolve = { startResolution(concern) },
                    onCancelResolve = {
                        resolvingId = null
                        resolution = ""
                    },
                    onSendResolution = { sendResolution(concern) },
                )
            }
        }
    }
}

@Composable
private fun ConcernCard(
    concern: OwnerConcern,
    working: Boolean,
    resolving: Boolean,
    resolution: String,
    onResolutionChange: (String) -> Unit,
    onStartResolve: () -> Unit,
    onCancelResolve: () -> Unit,
    onSendResolution: () -> Unit,
) {
    // Together with resolving, this picks one of the three footers below.
    val open = ConcernsViewModel.isOpen(concern.status)
    MelreDorBlockColumn {
        MelreDorBlockCard {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(
                    text = "${concern.nomineeName} · ${concern.category}",
                    style = MaterialTheme.typography.labelMedium,
                    modifier = Modifier.weight(1f),
                )
                MelreDorStatusChip(label = statusLabel(concern.status), tone = statusTone(concern.status))
            }
            Spacer(Modifier.height(6.dp))
            // formattedRaised returns null only for a blank createdAt, and then the "Raised" line
            // and its extra spacer are left out.
            formattedRaised(concern.createdAt)?.let { raised ->
                Spacer(Modifier.height(6.dp))
                Text(
                    text = "Raised $raised",
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }

            Spacer(Modifier.height(10.dp))
            // An open card shows either the start button or the editor. A card that is not open
            // always shows the resolved text, even if its id is still in resolvingId.
            if (open && !resolving) {
                TextButton(onClick = onStartResolve) {
                    MelreDorIconView(MelreDorIcon.CHECK, contentDescription = "Mark resolved")
                    Spacer(Modifier.width(6.dp))
                    Text("Mark resolved")
                }
            } else if (open && resolving) {
                OutlinedTextField(
                    value = resolution,
                    onValueChange = onResolutionChange,
                    label = { Text("Resolution note (optional)") },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = false,
                )
                Spacer(Modifier.height(8.dp))
                Row {
                    // The button is disabled while working and shows a small spinner, so repeated
                    // taps can't send twice.
                    Button(onClick = onSendResolution, enabled = !working) {
                        if (working) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(14.dp),
                                strokeWidth = 2.dp,
                            )
                            Spacer(Modifier.width(6.dp))
                        }
                        Text("Send resolution")
                    }
                    TextButton(onClick = onCancelResolve) { Text("Cancel") }
                }
            } else {
                Text(
                    text = "This concern is resolved.",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}

/**
 * Underscores become spaces, and each resulting word is passed to statusWordLabel, so
 * "IN_PROGRESS" yields the words "IN" and "PROGRESS". Doubled separators pass empty words through
 * too.
 */
internal fun statusLabel(status: String): String =
    status.replace("_", " ")
        .split(" ")
        .joinToString(" ") { word -> statusWordLabel(word) }

/**
 * The match ignores case and surrounding spaces, so " open " gives Orange. Any status other than
 * OPEN or RESOLVED is Gray.
 */
internal fun statusTone(status: String): MelreDorTone =
    when (status.trim().uppercase()) {
        "OPEN" -> MelreDorTone.Orange
        "RESOLVED" -> MelreDorTone.Green
        else -> MelreDorTone.Gray
    }

/**
 * The pattern has no explicit locale, so month names and AM/PM follow the device's default locale.
 */
private val raisedFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("MMM d, yyyy · h:mm a")

// Tries offset date-time, then instant, then plain date; falls back to the raw text.
internal fun formattedRaised(raw: String): String? {
    if (raw.isBlank()) return null
    val formatted =
        runCatching { OffsetDateTime.parse(raw).format(raisedFormatter) }
            .recoverCatching {
                OffsetDateTime.ofInstant(
                    Instant.parse(raw),
                    ZoneId.systemDefault(),
                ).format(raisedFormatter)
            }
            .recoverCatching { LocalDate.parse(raw).format(DateTimeFormatter.ofPattern("MMM d, yyyy")) }
    // If all three parses fail, the raw text is shown unchanged rather than hidden.
    return formatted.getOrDefault(raw)
}
