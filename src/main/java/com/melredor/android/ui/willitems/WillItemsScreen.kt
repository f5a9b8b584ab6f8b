/*
 * Shows the will items screen, where the owner adds, edits, lists and deletes items, each with a
 * category, a title, a description and a list of people it is shared with. WillItemsViewModel is
 * built around the repository calls and the session key from rememberVaultDek, and it pushes each
 * new WillItemsState into local Compose state through onStateChange. Every load, add, edit and
 * delete runs on Dispatchers.IO from a coroutine. A single form handles both adding and editing:
 * editingId chooses the mode, and the item's Edit button fills the form from that item.
 */
package com.melredor.android.ui.willitems

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.melredor.android.R
import com.melredor.android.feature.willitems.WillCategory
import com.melredor.android.feature.willitems.WillItemDescriptionSealer
import com.melredor.android.feature.willitems.WillItemsRepository
import com.melredor.android.feature.willitems.WillItemsState
import com.melredor.android.feature.willitems.WillItemsViewModel
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorFilterChipRow
import com.melredor.android.ui.design.MelreDorCard
import com.melredor.android.ui.design.MelreDorPrimaryButton
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSecondaryButton
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTextField
import com.melredor.android.ui.vault.rememberVaultDek

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun WillItemsScreen(willItemsRepository: WillItemsRepository) {
    var state by remember { mutableStateOf<WillItemsState>(WillItemsState.Loading) }
    // Categories keep enum declaration order, so a chip's position in the row is the same as its
    // index in this list. Index 0 is therefore the default selection.
    val categories = remember { WillCategory.values().toList() }

    var selectedCategoryIndex by remember { mutableIntStateOf(0) }
    var title by remember { mutableStateOf("") }
    var description by remember { mutableStateOf("") }
    var shareWith by remember { mutableStateOf("") }
    // Holds the id and title of the item waiting for delete confirmation. While it is non-null,
    // the dialog below is shown.
    var confirmDelete by remember { mutableStateOf<Pair<String, String>?>(null) }
    // A null value means the form adds a new item. A non-null value is the id of the item the form
    // will update.
    var editingId by remember { mutableStateOf<String?>(null) }

    val sessionDek = rememberVaultDek()
    // Keyed on sessionDek, so a new session key builds a new view model. That in turn restarts the
    // LaunchedEffect below, which reloads the items.
    val viewModel = remember(sessionDek) {
        WillItemsViewModel(
            listCall = { willItemsRepository.listCurrentOwner() },
            createCall = { request -> willItemsRepository.createCurrentOwner(request) },
            updateCall = { itemId, request -> willItemsRepository.updateCurrentOwner(itemId, request) },
            deleteCall = { itemId -> willItemsRepository.deleteCurrentOwner(itemId) },
            dek = { sessionDek },
            onStateChange = { state = it },
        )
    }

    val scope = rememberCoroutineScope()

    // Keyed on the view model, this runs when the screen enters composition and again whenever the
    // view model is rebuilt. The load runs off the main thread.
    LaunchedEffect(viewModel) {
        withContext(Dispatchers.IO) { viewModel.load() }
    }

    // This is null while the state is Loading or Error, so the list section below falls back to an
    // empty list.
    val content = state as? WillItemsState.Content

    confirmDelete?.let { (id, itemTitle) ->
        AlertDialog(
            onDismissRequest = { confirmDelete = null },
            confirmButton = {
                TextButton(onClick = {
                    scope.launch {
                        // The dialog stays open until the delete call returns, and only then is it
                        // cleared.
                        withContext(Dispatchers.IO) { viewModel.delete(id) }
                        confirmDelete = null
                    }
                }) { Text(stringResource(R.string.action_delete_confirm)) }
            },
            dismissButton = {
                TextButton(onClick = { confirmDelete = null }) { Text(stringResource(R.string.action_cancel)) }
            },
            title = { Text(stringResource(R.string.will_items_delete_title)) },
            text = { Text(stringResource(R.string.will_items_delete_confirm, itemTitle)) },
        )
    }

    // Maps each WillItemsState to a scaffold state. Error carries its message as the body, and the
    // scaffold's retry reloads on IO in the screen's coroutine scope.
    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.will_intro),
        title = stringResource(R.string.will_title),
        state = when (state) {
            is WillItemsState.Loading -> MelreDorScreenState.Loading
            is WillItemsState.Error -> MelreDorScreenState.Error(
                title = stringResource(R.string.will_error_title),
                body = (state as WillItemsState.Error).message,
                retryLabel = stringResource(R.string.action_retry),
            )
            is WillItemsState.Content -> MelreDorScreenState.Content
        },
        onRetry = { scope.launch { withContext(Dispatchers.IO) { viewModel.load() } } },
    ) {
        MelreDorBlockColumn {
            Text(stringResource(R.string.will_items_intro))
        }

        MelreDorSectionTitle(stringResource(R.string.will_title_label))
        MelreDorFilterChipRow(
            options = categories.map { willCategoryLabel(it) },
            selectedIndex = selectedCategoryIndex,
            onSelect = { selectedCategoryIndex = it },
        )

        // One form serves both adding a new item and saving the one being edited.
        MelreDorBlockColumn {
            MelreDorTextField(title, { title = it }, stringResource(R.string.will_title_label), "")
            MelreDorTextField(
                description,
                { description = it },
                stringResource(R.string.will_items_description_label),
                "",
                singleLine = false,
            )
            MelreDorTextField(
                shareWith,
                { shareWith = it },
                stringResource(R.string.will_items_share_label),
                stringResource(R.string.will_items_share_placeholder),
            )
            MelreDorPrimaryButton(
                stringResource(if (editingId == null) R.string.will_items_add_action else R.string.action_save),
            ) {
                // Reads every field into locals before launching. The fields are reset right after
                // the launch, and without these locals the coroutine could read the cleared
                // values.
                val itemId = editingId
                // Always in range, because selectedCategoryIndex only comes from the chip row or
                // from the coerced indexOf below.
                val category = categories[selectedCategoryIndex]
                val itemTitle = title
                val itemDescription = description
                // Splits on commas only. The Edit button joins with ",", so shareWith ["x","y"]
                // becomes "x,y" in the form and splits back to ["x","y"].
                val itemShareWith = shareWith.split(',')
                scope.launch {
                    withContext(Dispatchers.IO) {
                        if (itemId == null) {
                            viewModel.add(itemTitle, category, itemDescription, itemShareWith)
                        } else {
                            viewModel.edit(itemId, itemTitle, category, itemDescription, itemShareWith)
                        }
                    }
                }
                // The form resets at once, without waiting for the add or edit to finish.
                editingId = null
                title = ""
                description = ""
                shareWith = ""
            }
            // The Cancel button only appears while an item is being edited. It returns the form to
            // add mode and empties the text fields, but it leaves the category selection as it
            // was.
            if (editingId != null) {
                MelreDorSecondaryButton(stringResource(R.string.action_cancel)) {
                    editingId = null
                    title = ""; description = ""; shareWith = ""
                }
            }
        }

        MelreDorSectionTitle("Who receives what")

        MelreDorBlockColumn {
            // orEmpty makes a null content, or a null list, count as empty, so the placeholder
            // card is shown in those cases.
            if (content?.items.orEmpty().isEmpty()) {
                MelreDorCard(
                    title = stringResource(R.string.will_items_empty),
                    description = stringResource(R.string.will_items_intro),
                    badge = "Local draft",
                )
            } else {
                // Each card's description line is left out when descriptionLine returns null. The
                // share line always appears, and it falls back to the unset label when the joined
                // names are blank, for example when the list is empty.
                content?.items?.forEach { item ->
                    MelreDorCard(
                        title = item.title,
                        description = listOfNotNull(
                            descriptionLine(item.description),
                            "${stringResource(R.string.will_share_label)}: ${item.shareWith.joinToString(", ").ifBlank { stringResource(R.string.will_share_unset) }}",
                        ).joinToString("\n"),
                        badge = willCategoryLabel(item.category),
                    )
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Puts the form into edit mode for this item. A Locked or Unreadable
                        // description gives null here, and orEmpty turns that into an empty field.
                        TextButton(onClick = {
                            editingId = item.id
                            title = item.title
                            description = editableDescription(item.description).orEmpty()
                            shareWith = item.shareWith.joinToString(",")
                            selectedCategoryIndex = categories.indexOf(item.category).coerceAtLeast(0)
                        }) { Text(stringResource(R.string.will_items_edit_action)) }
                        // Only stores the item's id and title here. The delete itself runs from
                        // the confirm dialog.
                        TextButton(onClick = {
                            confirmDelete = item.id to item.title
                        }) { Text(stringResource(R.string.action_delete)) }
                    }
                }
            }
        }
    }
}

/**
 * Gives the string resource label for each category. The when covers every WillCategory constant,
 * so it needs no else branch.
 */
@Composable
internal fun willCategoryLabel(category: WillCategory): String =
    when (category) {
        WillCategory.PROPERTY -> R.string.will_cat_property
        WillCategory.FINANCIAL -> R.string.will_cat_financial
        WillCategory.PERSONAL -> R.string.will_cat_personal
        WillCategory.DIGITAL -> R.string.will_cat_digital
        WillCategory.MEDICAL -> R.string.will_cat_medical
        WillCategory.WISHES -> R.string.will_cat_wishes
    }.let { stringResource(it) }

/**
 * Display line for a decrypted [WillItemDescriptionSealer.Description]. `null` means
 * "show nothing" (absent or blank text); the locked/unreadable cases show a short
 * explanation instead of a blank.
 */
@Composable
internal fun descriptionLine(description: WillItemDescriptionSealer.Description): String? =
    when (description) {
        is WillItemDescriptionSealer.Description.Text -> description.value.takeIf { it.isNotBlank() }
        // Absent also produces no line, just like blank Text.
        WillItemDescriptionSealer.Description.Absent -> null
        WillItemDescriptionSealer.Description.Locked ->
            stringResource(R.string.will_description_locked)
        WillItemDescriptionSealer.Description.Unreadable ->
            stringResource(R.string.will_description_unreadable)
    }

/** The editable value to seed the edit form's description field, or null if it must not be pre-filled. */
internal fun editableDescription(description: WillItemDescriptionSealer.Description): String? =
    when (description) {
        is WillItemDescriptionSealer.Description.Text -> description.value
        // Absent fills the form with an empty string, while Locked and Unreadable give null. At
        // the Edit call site orEmpty turns null into an empty string too, so both cases start with
        // an empty field there.
        WillItemDescriptionSealer.Description.Absent -> ""
        // Locked/unreadable can't be read, so there is nothing to pre-fill.
        WillItemDescriptionSealer.Description.Locked -> null
        WillItemDescriptionSealer.Description.Unreadable -> null
    }
