/*
 * Renders the founder's plan editor inside a column, either as a single new-plan button or as an
 * open form. In the form the founder titles the plan, picks a nominee, sets a role label, ticks
 * vault categories, adds that pick to the draft, and then saves or cancels. The form-only picks
 * (selected nominee, label, categories, error and visibility) live in MutableState holders owned
 * by the caller. The plan title and the draft recipients live in the view model and come back
 * through content. Each button's handler is built by a small private factory that closes over
 * those holders, and the view model decides through content.canSave when saving is allowed.
 */
package com.melredor.android.ui.founder

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.crypto.VaultCategory
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import com.melredor.android.feature.founder.FounderDraftRecipient
import com.melredor.android.feature.founder.FounderPlansContent
import com.melredor.android.feature.founder.FounderPlansViewModel
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorTextField
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
internal fun ColumnScope.FounderPlansColumnContent(
    content: FounderPlansContent,
    showForm: MutableState<Boolean>,
    viewModel: FounderPlansViewModel,
    nominees: MutableState<List<NomineeResponse>>,
    selectedNominee: MutableState<NomineeResponse?>,
    recipientLabel: MutableState<String>,
    selectedCategories: MutableState<Set<String>>,
    formError: MutableState<String?>,
    scope: CoroutineScope
) {
    // While the form is hidden, only the start button is drawn and the early return skips every
    // field below; that button stays disabled while content.working is true.
    if (!showForm.value) {
        MelreDorButton(
            label = stringResource(id = R.string.founder_new_plan),
            onClick = showNewPlanForm(showForm),
            enabled = !content.working
        )
        return
    }

    MelreDorBlockCard {
        nomineeCardContent(content = content, viewModel = viewModel)
    }

    MelreDorNote(
        body = stringResource(id = R.string.founder_pick_person_body),
        title = stringResource(id = R.string.founder_pick_person_title),
        tone = MelreDorTone.Gray
    )
    // An empty nominee list shows a warning in place of the rows, so nothing here can set
    // selectedNominee and the add button below stays off unless a selection was already held.
    if (nominees.value.isEmpty()) {
        MelreDorBanner(
            title = stringResource(id = R.string.founder_no_nominees_title),
            body = stringResource(id = R.string.founder_no_nominees_body),
            tone = MelreDorTone.Orange,
            icon = MelreDorIcon.ALERT
        )
    } else {
        // Selection is matched by publicId rather than object identity, so a freshly loaded list
        // still highlights the same person, whose row turns gold with a chip.
        MelreDorRowsCard(
            items = nominees.value.map { nominee ->
                MelreDorRowItem(
                    title = nominee.name,
                    subtitle = nominee.relationship,
                    icon = MelreDorIcon.USER,
                    tone = if (selectedNominee.value?.publicId == nominee.publicId) MelreDorTone.Gold else MelreDorTone.Gray,
                    chip = if (selectedNominee.value?.publicId == nominee.publicId) stringResource(id = R.string.founder_selected) else null,
                    chipTone = MelreDorTone.Gold,
                    onClick = nomineeSelectAction(nominee, selectedNominee)
                )
            }
        )
    }

    MelreDorBlockCard {
        recipientLabelCardContent(content = content, recipientLabel = recipientLabel)
    }

    MelreDorNote(
        body = stringResource(id = R.string.founder_categories_body),
        title = stringResource(id = R.string.founder_categories_title),
        tone = MelreDorTone.Gray
    )
    // Every VaultCategory entry gets a row, and checked is read by category id when the row is
    // drawn, then handed to the toggle so a tap flips exactly that state.
    MelreDorRowsCard(
        items = VaultCategory.entries.map { category ->
            val checked = category.id in selectedCategories.value
            MelreDorRowItem(
                title = stringResource(id = categoryLabel(category)),
                icon = MelreDorIcon.SHIELD,
                tone = if (checked) MelreDorTone.Green else MelreDorTone.Gray,
                chip = if (checked) stringResource(id = R.string.founder_included) else null,
                chipTone = MelreDorTone.Green,
                onClick = categoryToggleAction(
                    checked = checked,
                    category = category,
                    selectedCategories = selectedCategories
                )
            )
        }
    )

    // A refusal message from the last add attempt shows just above the add button and stays until
    // a later add, save or cancel resets formError.
    formError.value?.let { error ->
        MelreDorBanner(title = error, tone = MelreDorTone.Orange, icon = MelreDorIcon.ALERT)
    }
    // Enabled only once a nominee is picked and nothing is working; the label and categories are
    // not checked here, which leaves that judgment to viewModel.addRecipient.
    MelreDorButton(
        label = stringResource(id = R.string.founder_add_recipient),
        variant = MelreDorButtonVariant.Secondary,
        enabled = !content.working && selectedNominee.value != null,
        onClick = addRecipientAction(
            viewModel = viewModel,
            selectedNominee = selectedNominee,
            recipientLabel = recipientLabel,
            selectedCategories = selectedCategories,
            formError = formError
        )
    )

    // Each draft's subtitle is its label followed by its category ids, so label Executor with
    // categories x and y reads "Executor · x, y"; tapping anywhere on the row removes that draft
    // by nomineeId.
    if (content.draftRecipients.isNotEmpty()) {
        MelreDorSectionTitle(title = stringResource(id = R.string.founder_draft_title))
        MelreDorRowsCard(
            items = content.draftRecipients.map { draft ->
                MelreDorRowItem(
                    title = draft.nomineeName,
                    subtitle = "${draft.label} · ${draft.categories.joinToString(", ")}",
                    icon = MelreDorIcon.BRIEFCASE,
                    tone = MelreDorTone.Gold,
                    chip = stringResource(id = R.string.action_delete),
                    chipTone = MelreDorTone.Red,
                    onClick = { viewModel.removeRecipient(draft.nomineeId) }
                )
            }
        )
    }

    // The form closes and the error clears before the save starts; savePlan then runs on the IO
    // dispatcher inside the caller's scope, while content.working drives the button's loading
    // state.
    MelreDorButton(
        label = stringResource(id = R.string.founder_save_plan),
        enabled = content.canSave,
        loading = content.working,
        onClick = {
            showForm.value = false
            formError.value = null
            scope.launch { withContext(Dispatchers.IO) { viewModel.savePlan() } }
        }
    )
    MelreDorButton(
        label = stringResource(id = R.string.action_cancel),
        variant = MelreDorButtonVariant.Ghost,
        onClick = cancelFormAction(
            viewModel = viewModel,
            showForm = showForm,
            formError = formError
        )
    )
}

private fun showNewPlanForm(showForm: MutableState<Boolean>): () -> Unit = { showForm.value = true }

/**
 * The plan's title; edits go straight to the view model's draft.
 */
@Composable
private fun nomineeCardContent(content: FounderPlansContent, viewModel: FounderPlansViewModel) {
    MelreDorBlockColumn(Modifier.padding(vertical = MelreDorSpace.md)) {
        MelreDorTextField(
            value = content.draftTitle,
            onValueChange = { viewModel.onTitleChange(it) },
            label = stringResource(id = R.string.founder_plan_title_label),
            placeholder = stringResource(id = R.string.founder_plan_title_placeholder),
            enabled = !content.working,
            required = true,
        )
    }
}

/**
 * The role label the next added recipient gets.
 */
@Composable
private fun recipientLabelCardContent(content: FounderPlansContent, recipientLabel: MutableState<String>) {
    MelreDorBlockColumn(Modifier.padding(vertical = MelreDorSpace.md)) {
        MelreDorTextField(
            value = recipientLabel.value,
            onValueChange = { recipientLabel.value = it },
            label = stringResource(id = R.string.founder_recipient_label),
            placeholder = stringResource(id = R.string.founder_recipient_label_placeholder),
            enabled = !content.working,
            required = true,
        )
    }
}

/**
 * Stores the whole NomineeResponse, whose publicId drives the highlight and whose publicId and
 * name later fill the draft recipient.
 */
private fun nomineeSelectAction(
    nominee: NomineeResponse,
    selectedNominee: MutableState<NomineeResponse?>,
): () -> Unit = { selectedNominee.value = nominee }

// Ticks a category in or out; selectedCategories holds category ids.
private fun categoryToggleAction(
    checked: Boolean,
    category: VaultCategory,
    selectedCategories: MutableState<Set<String>>,
): () -> Unit = {
    selectedCategories.value = if (checked) {
        // Because checked was captured when the row was drawn, a set holding {x} becomes {x, y}
        // when unticked row y is tapped, and tapping y again removes it to leave {x}.
        selectedCategories.value - category.id
    } else {
        selectedCategories.value + category.id
    }
}

/**
 * Drafts the selected nominee with the typed label and ticked categories. A refusal from the view
 * model lands in formError; once added, the picks are cleared for the next person.
 */
private fun addRecipientAction(
    viewModel: FounderPlansViewModel,
    selectedNominee: MutableState<NomineeResponse?>,
    recipientLabel: MutableState<String>,
    selectedCategories: MutableState<Set<String>>,
    formError: MutableState<String?>,
): () -> Unit = add@{
    // With no nominee selected the handler does nothing at all, leaving formError and every pick
    // untouched.
    val nominee = selectedNominee.value ?: return@add
    val error = viewModel.addRecipient(
        FounderDraftRecipient(
            nomineeId = nominee.publicId,
            nomineeName = nominee.name,
            label = recipientLabel.value,
            categories = selectedCategories.value.toList(),
        ),
    )
    // Writing the result unconditionally means a successful add, which returns null, also wipes
    // any earlier error message.
    formError.value = error
    // Clearing selectedNominee also disables the add button until another person is picked.
    if (error == null) {
        selectedNominee.value = null
        recipientLabel.value = ""
        selectedCategories.value = emptySet()
    }
}

/**
 * Throws away the view model's draft and hides the form, while the local picks in selectedNominee,
 * recipientLabel and selectedCategories are left as they are.
 */
private fun cancelFormAction(
    viewModel: FounderPlansViewModel,
    showForm: MutableState<Boolean>,
    formError: MutableState<String?>,
): () -> Unit = {
    viewModel.discardDraft()
    showForm.value = false
    formError.value = null
}
