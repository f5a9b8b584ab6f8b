/*
 * Builds the legal heirs screen, which lists the current owner's recorded heirs and hosts one form
 * that either adds a new heir or edits an existing one. LegalHeirsScreen keeps both the screen
 * state and the form fields in remembered Compose state. It hands the repository calls to a
 * LegalHeirsViewModel that writes its results back through onStateChange. Loading, retrying,
 * saving and deleting all run the view model on Dispatchers.IO inside coroutines, while HeirCard
 * draws each heir and routes its edit and delete taps back to the screen. formatShare turns a
 * stored percentage into the text shown on cards and copied back into the form.
 */
package com.melredor.android.ui.legalheirs

import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.legalheirs.LegalHeirFormError
import com.melredor.android.feature.legalheirs.LegalHeirRequest
import com.melredor.android.feature.legalheirs.LegalHeirResponse
import com.melredor.android.feature.legalheirs.LegalHeirsRepository
import com.melredor.android.feature.legalheirs.LegalHeirsState
import com.melredor.android.feature.legalheirs.LegalHeirsViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorAvatar
import com.melredor.android.ui.design.MelreDorEmptyState
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTextField
import com.melredor.android.ui.design.MelreDorToggleCard
import com.melredor.android.ui.design.MelreDorToggleEntry
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The repository is captured by the view model's lambdas on first composition only, because the
 * view model sits in remember with no key, so passing a different repository on a later
 * recomposition changes nothing.
 */
@Composable
fun LegalHeirsScreen(
    legalHeirsRepository: LegalHeirsRepository,
) {
    // Screen state lives here rather than in the view model, which only pushes new values in
    // through onStateChange, so every update it makes recomposes this screen.
    var state by remember { mutableStateOf<LegalHeirsState>(LegalHeirsState.Loading) }
    // editingId doubles as the form mode: null means the form adds a heir, and a heir's id means
    // it edits that heir, which also switches the section title, the button label and whether
    // cancel is shown.
    var editingId by remember { mutableStateOf<String?>(null) }
    var name by remember { mutableStateOf("") }
    var relationship by remember { mutableStateOf("") }
    var share by remember { mutableStateOf("") }
    var minor by remember { mutableStateOf(false) }
    var linkedNominee by remember { mutableStateOf("") }
    // remember keeps a single view model for the life of this composition, so the state it has
    // loaded and its callbacks survive recomposition.
    val viewModel = remember {
        LegalHeirsViewModel(
            listCall = { legalHeirsRepository.listCurrentOwner() },
            createCall = { legalHeirsRepository.createCurrentOwner(it) },
            updateCall = { id, request -> legalHeirsRepository.updateCurrentOwner(id, request) },
            deleteCall = { legalHeirsRepository.deleteCurrentOwner(it) },
            onStateChange = { state = it },
        )
    }
    // This scope belongs to the composition, so the retry, delete and save coroutines launched
    // from it are cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()

    // Returns the form to add mode with blank fields and the minor toggle off; it is called after
    // a successful save and from the cancel button.
    fun clearForm() {
        editingId = null
        name = ""
        relationship = ""
        share = ""
        minor = false
        linkedNominee = ""
    }

    // Keyed on Unit, so the first load runs once when the screen enters composition and not on
    // every recomposition; later loads come from retry.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) { viewModel.load() }
    }

    // Copies the delegated state into a local val because Kotlin cannot smart cast a property
    // delegated with by, and the when below and the cast in the content lambda both read this one
    // snapshot.
    val current = state

    MelreDorScreenScaffold(
        title = stringResource(R.string.section_legal_heirs),
        subtitle = "Who the law says inherits, recorded alongside your nominees rather than instead of them.",
        state = when (current) {
            is LegalHeirsState.Loading -> MelreDorScreenState.Loading
            is LegalHeirsState.Error -> MelreDorScreenState.Error(
                stringResource(R.string.legal_heirs_error_title),
                current.message,
                stringResource(R.string.action_retry),
            )
            is LegalHeirsState.Content -> MelreDorScreenState.Content
        },
        onRetry = { scope.launch { withContext(Dispatchers.IO) { viewModel.load() } } },
    ) {
        // Only Content draws a body; for Loading and Error the lambda returns early and the
        // scaffold shows its own loading or error view.
        val content = current as? LegalHeirsState.Content ?: return@MelreDorScreenScaffold

        MelreDorBlockColumn {
            with(LegalHeirsContentColumn(content)) { invoke() }
        }

        MelreDorSectionTitle(title = stringResource(R.string.section_legal_heirs))
        MelreDorBlockColumn {
            // An empty list is a valid result, so it gets an empty state rather than an error.
            if (content.heirs.isEmpty()) {
                MelreDorEmptyState(
                    title = "No heirs recorded",
                    body = "Add who the law says inherits. It is independent of your nominees, and it is allowed to be empty.",
                )
            } else {
                // Edit copies the heir into the form and switches it to edit mode. For example,
                // sharePct 25.0 fills the share field with "25", and a null relationship or
                // nominee id becomes an empty string. Delete goes straight to the view model on IO
                // without touching the form fields.
                content.heirs.forEach { heir ->
                    HeirCard(
                        heir = heir,
                        onEdit = {
                            editingId = heir.id
                            name = heir.name
                            relationship = heir.relationship.orEmpty()
                            share = heir.sharePct?.let(::formatShare).orEmpty()
                            minor = heir.minor
                            linkedNominee = heir.linkedNomineePublicId.orEmpty()
                        },
                        onDelete = { scope.launch { withContext(Dispatchers.IO) { viewModel.delete(heir.id) } } },
                    )
                }
            }
        }

        // The title follows editingId, so it changes the moment Edit or Cancel is tapped.
        MelreDorSectionTitle(
            title = if (editingId == null) "Add an heir" else "Edit heir",
        )
        MelreDorBlockColumn {
            // Each field writes straight back into its remembered variable, so typed text survives
            // recomposition, and nothing is checked until save.
            MelreDorTextField(
                label = stringResource(R.string.legal_heirs_field_name),
                value = name,
                onValueChange = { name = it },
            )

            MelreDorTextField(
                label = stringResource(R.string.legal_heirs_field_relationship),
                value = relationship,
                onValueChange = { relationship = it },
            )

            MelreDorTextField(
                label = stringResource(R.string.legal_heirs_field_share),
                value = share,
                onValueChange = { share = it },
            )

            MelreDorTextField(
                label = stringResource(R.string.legal_heirs_field_linked_nominee),
                value = linkedNominee,
                onValueChange = { linkedNominee = it },
            )

            // A single toggle entry sets minor, which later colours the heir's avatar teal and
            // adds the minor badge on its card.
            MelreDorToggleCard(
                entries = listOf(
                    MelreDorToggleEntry(
                        title = stringResource(R.string.legal_heirs_field_minor_toggle),
                        checked = minor,
                        onCheckedChange = { minor = it },
                    ),
                ),
            )

            // One button serves both modes, and the mode is decided when it is tapped, not when
            // the label was drawn.
            MelreDorButton(
                label = if (editingId == null) {
                    stringResource(R.string.legal_heirs_add)
                } else {
                    stringResource(R.string.legal_heirs_save)
                },
                onClick = {
                    scope.launch {
                        // The share goes out as the raw typed string; the view model parses it and
                        // a blank linked nominee means none. Read into a val so the choice between
                        // create and update uses one stable value, even if editingId changes
                        // during the call. A null id creates, otherwise that heir is updated.
                        val id = editingId
                        val saved = withContext(Dispatchers.IO) {
                            viewModel.save(name, relationship, share, minor, linkedNominee, id)
                        }
                        // Reached only after the create or update call returns, so the fields stay
                        // filled while it runs. Only a saved heir clears the form and drops any edit
                        // in progress; a refused or failed save keeps them to be put right.
                        if (saved) clearForm()
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                variant = MelreDorButtonVariant.Primary,
            )
            // Cancel appears only while editing and discards the edit locally, with no repository
            // call.
            if (editingId != null) {
                MelreDorButton(
                    label = stringResource(R.string.action_cancel),
                    onClick = { clearForm() },
                    modifier = Modifier.fillMaxWidth(),
                    variant = MelreDorButtonVariant.Secondary,
                )
            }
        }

        // A fixed note at the foot of the content, shown whatever the list holds.
        MelreDorNote(
            body = "A nominee receives and holds. An heir inherits under law or under your will. MelreDor records both so nothing is assumed.",
            title = "Nominee is not the same as heir",
            tone = MelreDorTone.Blue,
        )
    }
}

/**
 * The when has no else branch, so it must name every LegalHeirFormError case, and adding a case
 * will not compile until this banner gives it a message.
 */
@Composable
internal fun FormErrorBanner(error: LegalHeirFormError) {
    MelreDorBanner(
        title = stringResource(R.string.legal_heirs_form_error_title),
        body = when (error) {
            LegalHeirFormError.NameRequired -> stringResource(R.string.legal_heirs_error_name)
            LegalHeirFormError.ShareOutOfRange -> stringResource(R.string.legal_heirs_error_share)
        },
        tone = MelreDorTone.Red,
        icon = MelreDorIcon.ALERT,
    )
}

@Composable
internal fun HeirCard(
    heir: LegalHeirResponse,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
) {
    // isNullOrBlank makes a whitespace-only nominee id count as unlinked, the same as null.
    val unlinked = heir.linkedNomineePublicId.isNullOrBlank()

    MelreDorBlockCard {
        Column(modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Initials come from the first character of the trimmed name, uppercased. For
                // example, "  heir one" trims to "heir one", takes "h" and shows "H", while a
                // blank name gives "" and falls back to "?". Minor heirs get a teal avatar and all
                // others get gold.
                MelreDorAvatar(
                    initials = heir.name.trim().take(1).uppercase().ifBlank { "?" },
                    tone = if (heir.minor) MelreDorTone.Teal else MelreDorTone.Gold,
                )
                Spacer(Modifier.width(MelreDorSpace.m))
                // weight(1f) gives the name column all remaining width, which pushes the share
                // chip to the end of the row.
                Column(Modifier.weight(1f)) {
                    Text(
                        text = heir.name,
                        color = MelreDorPalette.ink,
                        style = MaterialTheme.typography.titleSmall,
                    )
                    // Both the relationship line and its spacer are drawn only when the
                    // relationship is non-null and not blank.
                    heir.relationship
                        ?.takeIf { it.isNotBlank() }
                        ?.let {
                            Spacer(Modifier.height(MelreDorSpace.xxs))
                            Text(
                                text = it,
                                color = MelreDorPalette.muted,
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                }

                // The share chip appears only when sharePct is set. A value of 40.0 is passed as
                // "40" and 12.5 as "12.5" into the format string.
                heir.sharePct?.let {
                    MelreDorStatusChip(
                        label = stringResource(R.string.legal_heirs_share_meta, formatShare(it)),
                        tone = MelreDorTone.Gold,
                    )
                }
            }

            Spacer(Modifier.height(MelreDorSpace.s))
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.s),
            ) {
                // For an adult heir with a linked nominee this row is empty, but the spacers
                // around it still add their height.
                if (heir.minor) {
                    MelreDorStatusChip(
                        label = stringResource(R.string.legal_heirs_minor_badge),
                        tone = MelreDorTone.Teal,
                    )
                }
                if (unlinked) {
                    MelreDorStatusChip(
                        label = stringResource(R.string.legal_heirs_unlinked),
                        tone = MelreDorTone.Orange,
                    )
                }
            }

            Spacer(Modifier.height(MelreDorSpace.m))
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.sm),
            ) {
                // Both buttons carry weight(1f), so they split the row equally whatever their
                // labels.
                MelreDorButton(
                    label = stringResource(R.string.action_edit),
                    onClick = onEdit,
                    variant = MelreDorButtonVariant.Secondary,
                    modifier = Modifier.weight(1f),
                )
                MelreDorButton(
                    label = stringResource(R.string.action_delete),
                    onClick = onDelete,
                    variant = MelreDorButtonVariant.Ghost,
                    modifier = Modifier.weight(1f),
                )
            }
        }
    }
}

/**
 * Whole numbers drop the decimal. For example, 25.0 % 1.0 is 0.0, so it becomes the Long 25 and
 * prints as "25", while 33.5 leaves 0.5 and keeps Double's own text, "33.5".
 */
internal fun formatShare(value: Double): String =
    if (value % 1.0 == 0.0) value.toLong().toString() else value.toString()
