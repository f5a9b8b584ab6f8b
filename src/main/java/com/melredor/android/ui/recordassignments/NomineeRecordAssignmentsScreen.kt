/*
 * Lists which vault records are assigned to which nominee and at what percent share, and lets the
 * user add or remove such assignments. The main screen keeps its own Compose state: the loaded
 * assignments, the draft form fields and the assignment waiting for remove confirmation. A view
 * model built from repository lambdas does the loading, assigning and removing on the IO
 * dispatcher. It reports each new state back through a callback, which drives recomposition. The
 * rows, the share stepper and the type formatter are small stateless pieces that the main screen
 * feeds values and callbacks.
 */
package com.melredor.android.ui.recordassignments

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.melredor.android.feature.recordassignments.NomineeRecordAssignmentRepository
import com.melredor.android.feature.recordassignments.RecordAssignment
import com.melredor.android.feature.recordassignments.RecordAssignmentsState
import com.melredor.android.feature.recordassignments.RecordAssignmentsViewModel
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorConfirmDialog
import com.melredor.android.ui.design.MelreDorIconTile
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorPrimaryButton
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSize
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusBlock
import com.melredor.android.ui.design.MelreDorTextField
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import com.melredor.android.ui.icons.MelreDorIconView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.max
import kotlin.math.min

/**
 * Which record goes to which nominee, and what share: the list of assignments, then an
 * "Assign a record" form with a share-percent stepper and an "Assign" button.
 *
 * State handling maps [RecordAssignmentsState] onto the design-system [MelreDorScreenState]
 * (loading / error / content), and the destructive remove uses [MelreDorConfirmDialog].
 */
@Composable
fun NomineeRecordAssignmentsScreen(
    repository: NomineeRecordAssignmentRepository,
    onBack: () -> Unit,
) {
    val scope = rememberCoroutineScope()

    // Starts as Loading so the scaffold shows its spinner until the first load reports back
    // through the view model's state callback.
    var state by remember { mutableStateOf<RecordAssignmentsState>(RecordAssignmentsState.Loading) }
    // Non-null exactly while the remove-confirm dialog is shown; tapping a row's delete sets it,
    // and dismissing clears it.
    var pendingRemove by remember { mutableStateOf<RecordAssignment?>(null) }
    var recordId by remember { mutableStateOf("") }
    var recordType by remember { mutableStateOf("") }
    var nomineeId by remember { mutableStateOf("") }
    // Defaults to a full share; the stepper keeps it between 1 and 100.
    var sharePercent by remember { mutableStateOf(100) }

    // Built once per composition with no keys, so the lambdas hold on to the repository passed on
    // first composition. The last lambda is the only way the view model's results reach this
    // screen's state.
    val viewModel = remember {
        RecordAssignmentsViewModel(
            { repository.list() },
            { id, request -> repository.assign(id, request) },
            { id, nominee -> repository.remove(id, nominee) },
            { state = it },
        )
    }

    // Keyed on Unit, so the initial load runs once when the screen enters composition, not on
    // every recomposition; later reloads come only from Retry.
    LaunchedEffect(Unit) { withContext(Dispatchers.IO) { viewModel.load() } }

    val content = state as? RecordAssignmentsState.Content
    // Only Loading and Error get their own page states; every other state, including Content, lets
    // the scaffold draw its body.
    val pageState = when (val current = state) {
        is RecordAssignmentsState.Loading -> MelreDorScreenState.Loading
        is RecordAssignmentsState.Error -> MelreDorScreenState.Error(
            title = "We couldn't load this",
            body = current.message,
            retryLabel = "Retry",
        )
        else -> MelreDorScreenState.Content
    }

    // Trimming lets " 42 " parse as 42, while "4x" or an empty field gives null and keeps Assign
    // disabled.
    val parsedRecordId = recordId.trim().toLongOrNull()
    // Every field must be usable before Assign is enabled. For example, record "42", type
    // "deposit", nominee "a@b" and 50% passes, but a blank type fails even with the rest filled.
    // Only the blank checks use trimmed text; the type and nominee strings sent on submit are the
    // ones typed.
    val canSubmit = parsedRecordId != null &&
        sharePercent in 1..100 &&
        nomineeId.trim().isNotEmpty() &&
        recordType.trim().isNotEmpty()

    MelreDorScreenScaffold(
        title = "Assigned records",
        eyebrow = "Nominees",
        subtitle = "Which record goes to which nominee, and what share",
        onBack = onBack,
        state = pageState,
        onRetry = { scope.launch { withContext(Dispatchers.IO) { viewModel.load() } } },
    ) {
        // Nothing in the body is drawn unless the state is Content; loading and error visuals come
        // from the scaffold through pageState.
        if (content == null) return@MelreDorScreenScaffold

        // An empty list swaps the "Assigned" section for an explanatory status block, but the
        // assign form below still shows so the first assignment can be made.
        if (content.assignments.isEmpty()) {
            MelreDorStatusBlock(
                title = "No records assigned to a nominee yet",
                body = "Assign a record below so a nominee receives their share of it.",
                icon = MelreDorIcon.PIE,
                tone = MelreDorTone.Purple,
            )
        } else {
            MelreDorSectionTitle("Assigned")
            MelreDorBlockColumn {
                content.assignments.forEach { assignment ->
                    AssignmentRow(
                        assignment = assignment,
                        onRemove = { pendingRemove = assignment },
                    )
                }
            }
        }

        MelreDorSectionTitle("Assign a record")
        MelreDorBlockColumn {
            Column {
                // The numeric keyboard is only a hint; pasted or typed non-digits are still
                // accepted here and rejected later by toLongOrNull.
                MelreDorTextField(
                    value = recordId,
                    onValueChange = { recordId = it },
                    placeholder = "",
                    label = "Record ID",
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number,
                        imeAction = ImeAction.Next,
                    ),
                )
                Spacer(Modifier.height(MelreDorSpace.s))
                MelreDorTextField(
                    value = recordType,
                    onValueChange = { recordType = it },
                    placeholder = "",
                    label = "Record type",
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
                    helper = "e.g. checking, deposit, retirement, crypto, document, life, legacy",
                )
                Spacer(Modifier.height(MelreDorSpace.s))
                MelreDorTextField(
                    value = nomineeId,
                    onValueChange = { nomineeId = it },
                    placeholder = "",
                    label = "Nominee",
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
                    helper = "Enter your nominee's email, or their account id.",
                )
                Spacer(Modifier.height(MelreDorSpace.s))
                // The stepper only proposes new values; this screen stores them, so the shown
                // percent always comes from sharePercent.
                SharePercentStepper(
                    value = sharePercent,
                    onValueChange = { sharePercent = it },
                )
                Spacer(Modifier.height(MelreDorSpace.s))
                MelreDorPrimaryButton(
                    text = "Assign",
                    onClick = {
                        if (canSubmit) scope.launch {
                            withContext(Dispatchers.IO) {
                                viewModel.assign(
                                    recordId = parsedRecordId!!,
                                    recordType = recordType,
                                    nomineeId = nomineeId,
                                    sharePercent = sharePercent,
                                )
                            }
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = canSubmit,
                )
            }
        }

        // Static footnote block under the form.
        MelreDorBlockColumn {
            Text(
                text = "A nominee's share is a percent of the record, from 1 to 100.",
                style = MaterialTheme.typography.bodySmall,
                color = MelreDorPalette.Muted,
                modifier = Modifier.padding(MelreDorSpace.md),
            )
        }
    }

    // The dialog is composed outside the scaffold body, over the screen, whenever an assignment
    // awaits confirmation.
    pendingRemove?.let { assignment ->
        MelreDorConfirmDialog(
            title = "Remove this assignment?",
            body = "The record stays in your vault. Only this nominee's share of it is removed.",
            confirmLabel = "Delete",
            onConfirm = { scope.launch { removeAssignment(viewModel, assignment) } },
            onDismiss = { pendingRemove = null },
        )
    }
}

/** One assignment: a record icon tile · type/nominee · share %, tap delete to remove. */
@Composable
internal fun AssignmentRow(
    assignment: RecordAssignment,
    onRemove: () -> Unit,
) {
    // The minimum row height keeps short rows at the design-system size, and the smaller end
    // padding leaves room for the trash touch target.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = MelreDorSize.row)
            .padding(
                start = MelreDorSpace.md,
                top = MelreDorSpace.m,
                end = MelreDorSpace.s,
                bottom = MelreDorSpace.m,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        MelreDorIconTile(MelreDorIcon.PIE, MelreDorTone.Blue)
        Spacer(Modifier.width(MelreDorSpace.sm))
        // The weighted column takes all leftover width, pushing the share text and delete button
        // to the row's end.
        Column(Modifier.weight(1f)) {
            // The record type passes through humanType, so "deposit" with ID 7 reads "Deposit ·
            // #7", and an empty type reads "Record · #7".
            Text(
                text = "${humanType(assignment.recordType)} · #${assignment.recordId}",
                style = MaterialTheme.typography.titleSmall,
                color = MelreDorPalette.Ink,
            )
            Spacer(Modifier.height(MelreDorSpace.xxs))
            // Long nominee emails or IDs are cut to one ellipsized line so they cannot push the
            // share out of the row.
            Text(
                text = assignment.nomineeId,
                style = MaterialTheme.typography.bodySmall,
                color = MelreDorPalette.Muted,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
        Spacer(Modifier.width(MelreDorSpace.s))
        Text(
            text = "${assignment.sharePercent}%",
            style = MaterialTheme.typography.titleSmall,
            color = MelreDorPalette.BrandTeal,
        )
        // The trash icon sits in a box of the minimum touch-target size, so the tap area is larger
        // than the 22 dp glyph.
        Box(
            modifier = Modifier
                .size(MelreDorSize.minTouchTarget)
                .clickable(onClick = onRemove),
            contentAlignment = Alignment.Center,
        ) {
            MelreDorIconView(
                icon = MelreDorIcon.TRASH,
                contentDescription = "Delete",
                size = 22.dp,
                tint = MelreDorPalette.ToneDanger,
                strokeWidth = 2f,
            )
        }
    }
}

/**
 * The − / + stepper for the share percent: a "Share of this record" label, the current
 * value, and minus/plus buttons that clamp at 1…100.
 */
@Composable
internal fun SharePercentStepper(
    value: Int,
    onValueChange: (Int) -> Unit,
) {
    Column {
        Text(
            "Share of this record",
            style = MaterialTheme.typography.labelSmall,
            color = MelreDorPalette.Muted,
        )
        Spacer(Modifier.height(MelreDorSpace.xs))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = "$value%",
                style = MaterialTheme.typography.titleSmall,
                color = MelreDorPalette.Ink,
                modifier = Modifier.weight(1f),
            )
            // Disabled at 1 and clamped with max as well, so from 2 one tap gives 1 and no tap can
            // go below it.
            StepperButton(
                icon = MelreDorIcon.MINUS,
                contentDescription = "Decrease share",
                enabled = value > 1,
                onClick = { onValueChange(max(1, value - 1)) },
            )
            Spacer(Modifier.width(MelreDorSpace.s))
            // Mirrors the minus button: disabled at 100, and min keeps 99 plus one at 100.
            StepperButton(
                icon = MelreDorIcon.PLUS,
                contentDescription = "Increase share",
                enabled = value < 100,
                onClick = { onValueChange(min(100, value + 1)) },
            )
        }
    }
}

/** One stepper button on the touch-target tap surface, teal when enabled, faint when not. */
@Composable
private fun StepperButton(
    icon: MelreDorIcon,
    contentDescription: String,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    val tap = Modifier.size(MelreDorSize.minTouchTarget)
    // A disabled button gets no clickable modifier at all, so it neither reacts to taps nor shows
    // a ripple; only the tint marks the difference.
    val tapModifier = if (enabled) tap.clickable(onClick = onClick) else tap
    Box(modifier = tapModifier, contentAlignment = Alignment.Center) {
        MelreDorIconView(
            icon = icon,
            contentDescription = contentDescription,
            size = 22.dp,
            tint = if (enabled) MelreDorPalette.BrandTeal else MelreDorPalette.Faint,
            strokeWidth = 2f,
        )
    }
}

/**
 * Humanises a record-type token ("life_insurance" → "Life Insurance") for display;
 * an empty token shows as "Record".
 */
private fun humanType(raw: String): String {
    // The empty check comes first because split on "" would give one empty word and an empty
    // label.
    if (raw.isEmpty()) return "Record"
    // Underscores become spaces, then each space-separated word gets its first character
    // uppercased. For example, "cash" gives "Cash". Repeated underscores leave empty words, so
    // "a__b" gives "A  B" with two spaces.
    return raw.replace("_", " ")
        .split(" ")
        .joinToString(" ") { word -> word.replaceFirstChar { it.uppercase() } }
}
