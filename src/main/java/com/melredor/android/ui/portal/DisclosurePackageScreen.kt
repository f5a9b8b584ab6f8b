/*
 * Renders a disclosure package: a screen composable loads it through a view model built on the
 * repository, maps the loading, error, empty or loaded state to a scaffold state, and lists the
 * entries group by group as cards. The state lives in one Compose state holder that the view model
 * writes through its onStateChange callback, and the screen reads it on each recomposition. The
 * first load runs once from a LaunchedEffect, and each retry runs the same refresh block in the
 * remembered scope. Private helpers turn permission, condition and kind codes into readable labels
 * and icons, and unknown permission and condition codes fall back to a tidied form of the code
 * itself.
 */
package com.melredor.android.ui.portal

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.melredor.android.R
import com.melredor.android.feature.portal.DisclosureEntryDto
import com.melredor.android.feature.portal.DisclosurePackageContent
import com.melredor.android.feature.portal.DisclosurePackageRepository
import com.melredor.android.feature.portal.DisclosurePackageState
import com.melredor.android.feature.portal.DisclosurePackageViewModel
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorIconTile
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import com.melredor.android.ui.icons.MelreDorIconView

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun DisclosurePackageScreen(repository: DisclosurePackageRepository) {
    // The holder starts as Loading, so the scaffold shows its loading state before the first
    // refresh ends. remember keeps the holder across recompositions, and in this code only the
    // view model's callback replaces its value.
    val state = remember { mutableStateOf<DisclosurePackageState>(DisclosurePackageState.Loading) }
    val scope = rememberCoroutineScope()
    // This is remembered without keys, so the view model is built once while the screen stays in
    // composition. It keeps the repository from the first composition, even if a different one is
    // passed later.
    val viewModel = remember {
        DisclosurePackageViewModel(
            packageCall = { repository.get() },
            acknowledgeCall = { repository.acknowledge() },
            onStateChange = { state.value = it },
        )
    }
    // Keyed on Unit, the first refresh runs once when the screen enters composition and is not
    // rerun on recomposition; Compose cancels it if the screen leaves.
    LaunchedEffect(Unit, block = refreshInBackground(viewModel))

    val current = state.value
    // This is null for every state that is not a loaded package. That null both rules out the
    // Empty case and stops the body from drawing.
    val content = current as? DisclosurePackageContent

    // Branch order matters. An error with gateClosed shows Denied even when offline is also set.
    // Only errors with neither flag reach the generic error, which shows the error's own message
    // and trace id.
    val screenState = when {
        current is DisclosurePackageState.Loading -> MelreDorScreenState.Loading
        current is DisclosurePackageState.Error && current.gateClosed -> MelreDorScreenState.Denied(
            title = stringResource(R.string.disclosure_package_gate_title),
            body = stringResource(R.string.disclosure_package_gate_body),
        )
        current is DisclosurePackageState.Error && current.offline -> MelreDorScreenState.Offline(
            title = stringResource(R.string.state_offline_title),
            body = stringResource(R.string.portal_offline_body),
            retryLabel = stringResource(R.string.action_retry),
        )
        current is DisclosurePackageState.Error -> MelreDorScreenState.Error(
            title = stringResource(R.string.disclosure_package_error_title),
            body = current.message,
            retryLabel = stringResource(R.string.action_retry),
            traceId = current.traceId,
        )
        // Empty is chosen only when there are no entries and nothing was withheld. A package with
        // no entries but withheld = 2 falls through to Content, and the body is still drawn.
        content != null && content.isEmpty && content.withheld == 0 -> MelreDorScreenState.Empty(
            title = stringResource(R.string.disclosure_package_empty_title),
            body = stringResource(R.string.disclosure_package_empty_body),
        )
        else -> MelreDorScreenState.Content
    }

    // Retry launches the same refresh block as the first load, in the scope remembered for this
    // screen.
    MelreDorScreenScaffold(
        title = stringResource(R.string.section_disclosure_package),
        eyebrow = stringResource(R.string.disclosure_package_eyebrow),
        subtitle = "Item by item, with what you may do with each.",
        state = screenState,
        onRetry = { scope.launch(block = refreshInBackground(viewModel)) },
    ) {
        // The body needs a loaded package. In the Loading or Error states there is no content, so
        // nothing below this line runs.
        if (content == null) return@MelreDorScreenScaffold

        // Counts entries across all groups for the summary; for example, groups holding 2 and 3
        // entries give 5.
        val itemCount = content.groups.sumOf { it.entries.size }

        MelreDorBlockColumn(content = disclosurePackageSummary(itemCount, content))

        // Groups are drawn in the order the content holds them, each under its kind label followed
        // by its entries.
        content.groups.forEach { group ->
            MelreDorSectionTitle(title = disclosureKindLabel(group.kind))
            MelreDorBlockColumn(content = disclosureGroupEntries(group))
        }

        MelreDorBlockColumn {
            with(DisclosurePackageColumnContent(content, scope, viewModel)) { Content() }
        }
    }
}

/** One disclosed item: its label, with what it permits and what still stands in the way. */
@Composable
internal fun DisclosureEntryCard(entry: DisclosureEntryDto, kind: String) {
    // An entry counts as readable only when it has no conditions, whatever its permissions are.
    // This one flag picks the green or orange tone for the tile and chip, and the Open or Waiting
    // chip label.
    val readable = entry.conditions.isEmpty()
    MelreDorBlockCard {
        Column(modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
            Row(verticalAlignment = Alignment.Top) {
                MelreDorIconTile(
                    icon = disclosureKindIcon(kind),
                    tone = if (readable) MelreDorTone.Green else MelreDorTone.Orange,
                )
                Spacer(Modifier.width(MelreDorSpace.sm))
                // weight(1f) gives the text column the width left over after the tile and chip.
                // Long names are then cut with an ellipsis instead of pushing the chip out of the
                // row.
                Column(modifier = Modifier.weight(1f)) {
                    // Falls back from label to reference to fixed text. A blank but non-null label
                    // is still used as it is.
                    val name = entry.label ?: entry.reference ?: "An item without a name"
                    Text(
                        name,
                        style = MaterialTheme.typography.titleSmall,
                        color = MelreDorPalette.ink,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )
                    Text(
                        disclosureKindLabel(kind),
                        style = MaterialTheme.typography.bodySmall,
                        color = MelreDorPalette.muted,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                Spacer(Modifier.width(MelreDorSpace.s))
                MelreDorStatusChip(
                    label = if (readable) "Open" else "Waiting",
                    tone = if (readable) MelreDorTone.Green else MelreDorTone.Orange,
                )
            }

            // Category and field key, when present.
            val meta = buildList {
                // Blank values are skipped, so no empty segment or stray separator appears. With
                // category Bank and field key iban the line reads "Bank · iban"; with only one of
                // them there is no separator; with neither, the text is left out.
                entry.category?.takeIf { it.isNotBlank() }?.let { add(it) }
                entry.fieldKey?.takeIf { it.isNotBlank() }?.let { add(it) }
            }.joinToString(" · ")
            if (meta.isNotEmpty()) {
                Spacer(Modifier.height(MelreDorSpace.xs))
                Text(
                    meta,
                    style = MaterialTheme.typography.bodySmall,
                    color = MelreDorPalette.muted,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }

            // No label at all: say so plainly.
            if (entry.label == null && entry.reference == null) {
                Spacer(Modifier.height(MelreDorSpace.xs))
                // This note uses the same null test that makes the name fall back to the fixed
                // text, so the note and that text always appear together.
                Text(
                    "You may know this exists, but not what it is called.",
                    style = MaterialTheme.typography.bodySmall,
                    color = MelreDorPalette.muted,
                )
            }

            // Permissions and conditions are listed independently: an entry may show both
            // sections, only one, or neither. Each code becomes one bullet through its label
            // helper.
            if (entry.permissions.isNotEmpty()) {
                Spacer(Modifier.height(MelreDorSpace.m))
                Text("What you may do", style = MaterialTheme.typography.labelMedium, color = MelreDorPalette.muted)
                entry.permissions.forEach { permission ->
                    DisclosureBullet(disclosurePermissionLabel(permission), MelreDorIcon.CHECK, MelreDorTone.Green)
                }
            }
            if (entry.conditions.isNotEmpty()) {
                Spacer(Modifier.height(MelreDorSpace.m))
                Text("What is still in the way", style = MaterialTheme.typography.labelMedium, color = MelreDorPalette.muted)
                entry.conditions.forEach { condition ->
                    DisclosureBullet(disclosureConditionLabel(condition), MelreDorIcon.LOCK, MelreDorTone.Orange)
                }
            }
            // A blank date counts as absent. Otherwise the raw string is passed, unparsed, as the
            // format argument of the string resource.
            entry.availableFrom?.takeIf { it.isNotBlank() }?.let { available ->
                Spacer(Modifier.height(MelreDorSpace.s))
                Text(
                    stringResource(R.string.disclosure_package_available_from, available),
                    style = MaterialTheme.typography.bodySmall,
                    color = MelreDorTone.Orange.text,
                )
            }
        }
    }
}

@Composable
private fun DisclosureBullet(text: String, icon: MelreDorIcon, tone: MelreDorTone) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(top = MelreDorSpace.xs),
        verticalAlignment = Alignment.Top,
    ) {
        // The icon is decorative, so contentDescription is null and screen readers announce only
        // the text beside it.
        MelreDorIconView(icon = icon, contentDescription = null, size = 16.dp, tint = tone.icon, strokeWidth = 2f)
        Spacer(Modifier.width(MelreDorSpace.s))
        Text(text, style = MaterialTheme.typography.bodyMedium, color = MelreDorPalette.ink)
    }
}

/**
 * Codes are uppercased with Locale.ROOT, so matching ignores case and does not depend on the
 * device locale; document_view, for example, still maps to "Open the document". Unknown codes go
 * to the humanizer in their original form.
 */
private fun disclosurePermissionLabel(code: String): String = when (code.uppercase(Locale.ROOT)) {
    "EXISTENCE" -> "Know that it exists"
    "TITLE" -> "See what it is called"
    "METADATA" -> "See its details"
    "DOCUMENT_VIEW" -> "Open the document"
    "DOCUMENT_DOWNLOAD" -> "Save a copy"
    "PRINT_OR_FORWARD" -> "Print it or pass it on"
    "INSTRUCTION_RECEIVE" -> "Receive the instruction"
    "SECRET_RECEIVE" -> "Unseal it with your Release Code"
    else -> humanizeDisclosureCode(code)
}

/**
 * Matching works the same way as for permissions, ignoring case under Locale.ROOT. An unknown code
 * such as NEW_RULE becomes "New rule".
 */
private fun disclosureConditionLabel(code: String): String = when (code.uppercase(Locale.ROOT)) {
    "VERIFIED_EVENT_REQUIRED" -> "A death has to be verified first"
    "WAITING_PERIOD" -> "A waiting period has not finished"
    "SECONDARY_APPROVAL_REQUIRED" -> "Someone else has to approve it too"
    "ACCESS_REQUEST_REQUIRED" -> "You have to request access"
    "GUARDIAN_REQUIRED" -> "A guardian has to act for you"
    "RE_VERIFICATION_REQUIRED" -> "Your identity has to be checked again"
    "LEGAL_HOLD" -> "A legal hold is in place"
    "EXPIRED" -> "Access to this has lapsed"
    "REVOKED" -> "The owner withdrew this"
    else -> humanizeDisclosureCode(code)
}

/** Turns an unknown code such as `SOME_CODE` into "Some code". */
private fun humanizeDisclosureCode(code: String): String =
    code.lowercase(Locale.ROOT).replace('_', ' ').replaceFirstChar { it.uppercase(Locale.ROOT) }

/**
 * Unlike the code-label helpers, this matches kind exactly, so a lowercase "asset" gets the Other
 * label. It is composable only because stringResource needs a composition.
 */
@Composable
private fun disclosureKindLabel(kind: String): String = when (kind) {
    "ASSET" -> stringResource(R.string.disclosure_kind_asset)
    "METADATA" -> stringResource(R.string.disclosure_kind_metadata)
    "DOCUMENT" -> stringResource(R.string.disclosure_kind_document)
    "MESSAGE" -> stringResource(R.string.disclosure_kind_message)
    "INSTRUCTION" -> stringResource(R.string.disclosure_kind_instruction)
    "SECRET" -> stringResource(R.string.disclosure_kind_secret)
    "DATE" -> stringResource(R.string.disclosure_kind_date)
    "CONDITION" -> stringResource(R.string.disclosure_kind_condition)
    else -> stringResource(R.string.disclosure_kind_other)
}

/**
 * Not every kind that has its own label has its own icon: METADATA, CONDITION and any unknown kind
 * all get HELP. Matching is case-sensitive, as in the kind label.
 */
private fun disclosureKindIcon(kind: String): MelreDorIcon = when (kind) {
    "ASSET" -> MelreDorIcon.WALLET
    "DOCUMENT" -> MelreDorIcon.FILE
    "MESSAGE" -> MelreDorIcon.MAIL
    "INSTRUCTION" -> MelreDorIcon.BOOK
    "SECRET" -> MelreDorIcon.KEY
    "DATE" -> MelreDorIcon.CALENDAR
    else -> MelreDorIcon.HELP
}
