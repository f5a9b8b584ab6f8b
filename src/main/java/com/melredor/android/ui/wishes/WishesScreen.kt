/*
 * Renders the wishes screen. It has a form for adding a wish of a chosen type, a list of saved
 * wishes, and a confirmation dialog that deletes a tapped wish. The composable keeps its own form
 * state and a WishesViewModel whose emitted states decide what the scaffold shows. Loading, retry,
 * save and delete each call the view model inside withContext(Dispatchers.IO). wishTypeLabel turns
 * a WishType into a localized string for both the chip row and the list subtitles.
 */
package com.melredor.android.ui.wishes

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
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
import com.melredor.android.R
import com.melredor.android.feature.wishes.WishType
import com.melredor.android.feature.wishes.WishesRepository
import com.melredor.android.feature.wishes.WishesState
import com.melredor.android.feature.wishes.WishesViewModel
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorFilterChipRow
import com.melredor.android.ui.design.MelreDorNoticeCard
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Wishes list and editor. Everything is gated on an unlocked vault: while no data
 * key is available the locked notice is shown instead of the form.
 */
@Composable
fun WishesScreen(
    wishesRepository: WishesRepository,
    dekProvider: () -> ByteArray?,
    onOpenLetterOfIntent: (() -> Unit)? = null,
) {
    // Starts as Loading, so the scaffold shows its loading state until the view model's first
    // emission replaces it.
    var state by remember { mutableStateOf<WishesState>(WishesState.Loading) }
    // Chip indices follow this list's order, so the default selectedTypeIndex of 0 picks the first
    // declared WishType.
    val wishTypes = remember { WishType.values().toList() }
    var selectedTypeIndex by remember { mutableIntStateOf(0) }
    var title by remember { mutableStateOf("") }
    var content by remember { mutableStateOf("") }
    // Holds the id and title of the wish waiting for delete confirmation. A non-null value shows
    // the dialog, and confirm, cancel or dismiss all set it back to null.
    var pendingDelete by remember { mutableStateOf<Pair<Long, String>?>(null) }
    // Built once with no remember keys, so it keeps the first repository and dekProvider it was
    // given. Every state it emits goes through onStateChange into the screen's state.
    val viewModel = remember {
        WishesViewModel(
            listCall = { wishesRepository.list() },
            getCall = { wishesRepository.get(it) },
            createCall = { wishesRepository.create(it) },
            deleteCall = { wishesRepository.delete(it) },
            dekProvider = dekProvider,
            onStateChange = { state = it },
        )
    }
    val scope = rememberCoroutineScope()

    // Reads state into a local once, so the casts and the when below all see the same value in
    // this composition.
    val current = state
    val loadedContent = current as? WishesState.Content
    // A loaded Content carries its own lock flag. During Loading or Error the code asks
    // dekProvider directly, so a missing key shows the locked notice before any data arrives.
    val locked = if (loadedContent != null) loadedContent.locked else dekProvider() == null
    // Only Loading counts as busy. While busy, the text fields are disabled, chip taps are ignored
    // and Save is disabled.
    val busy = current is WishesState.Loading

    // Keyed on Unit, so the first load runs once when the screen enters composition and not on
    // each recomposition.
    LaunchedEffect(Unit) { withContext(Dispatchers.IO) { viewModel.load() } }

    // Delete-confirmation popup lives outside the scrolling content.
    pendingDelete?.let { (id, wishTitle) ->
        AlertDialog(
            onDismissRequest = { pendingDelete = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        scope.launch { withContext(Dispatchers.IO) { viewModel.delete(id) } }
                        pendingDelete = null
                    },
                ) { Text(stringResource(R.string.wishes_delete_confirm_button)) }
            },
            dismissButton = {
                TextButton(onClick = { pendingDelete = null }) {
                    Text(stringResource(R.string.action_cancel))
                }
            },
            title = { Text(stringResource(R.string.wishes_delete_confirm_title)) },
            text = {
                Text(
                    stringResource(R.string.wishes_delete_confirm, wishTitle),
                )
            },
        )
    }

    val screenTitle = stringResource(R.string.wishes_title)
    val intro = stringResource(R.string.wishes_intro)
    // Maps each view-model state onto a scaffold state. For Error, the view model's message
    // becomes the body text.
    val screenState = when (current) {
        is WishesState.Loading -> MelreDorScreenState.Loading
        is WishesState.Error -> MelreDorScreenState.Error(
            title = stringResource(R.string.wishes_error_title),
            body = current.message,
            retryLabel = stringResource(R.string.action_retry),
        )
        is WishesState.Content -> MelreDorScreenState.Content
    }
    // Retry reloads through the same view model on IO, and the Error state is replaced by whatever
    // that load emits.
    MelreDorScreenScaffold(
        title = screenTitle,
        subtitle = intro,
        state = screenState,
        onRetry = { scope.launch { withContext(Dispatchers.IO) { viewModel.load() } } },
    ) {
        // The lock hides only the form. The letter-of-intent row and the wishes section below
        // still render.
        if (locked) {
            MelreDorBlockColumn {
                MelreDorNoticeCard(
                    title = stringResource(R.string.vault_locked_title),
                    message = stringResource(R.string.vault_locked_body),
                    tone = MelreDorTone.Orange,
                    icon = MelreDorIcon.LOCK,
                )
            }
        } else {
            MelreDorSectionTitle(stringResource(R.string.wishes_title_label))
            // The labels list is built from wishTypes in the same order, so the chip at index i
            // maps to wishTypes[i].
            MelreDorFilterChipRow(
                options = wishTypes.map { wishTypeLabel(it) },
                selectedIndex = selectedTypeIndex,
                onSelect = { index -> if (!busy) selectedTypeIndex = index },
            )
            MelreDorBlockColumn {
                OutlinedTextField(
                    value = title,
                    onValueChange = { title = it },
                    enabled = !busy,
                    singleLine = true,
                )
                OutlinedTextField(
                    value = content,
                    onValueChange = { content = it },
                    enabled = !busy,
                )
                // Type, title and content are copied at click time, so text typed while the save
                // runs does not change what is sent. Save needs a non-blank title, but content may
                // be empty.
                Button(
                    onClick = {
                        val type = wishTypes[selectedTypeIndex]
                        val wishTitle = title
                        val wishContent = content
                        scope.launch {
                            withContext(Dispatchers.IO) { viewModel.addWish(type, wishTitle, wishContent) }
                            // Reads state after addWish returns. The fields are cleared unless the
                            // save left an Error, so input survives a failed save and can be
                            // resubmitted.
                            if (state !is WishesState.Error) {
                                title = ""
                                content = ""
                            }
                        }
                    },
                    enabled = !busy && title.isNotBlank(),
                ) { Text(stringResource(R.string.action_save)) }
            }
        }
        // Shown only when the caller passes a callback. Its title and subtitle are literal
        // strings, not string resources.
        if (onOpenLetterOfIntent != null) {
            MelreDorRowsCard(
                listOf(
                    MelreDorRowItem(
                        title = "Letter of intent",
                        subtitle = "The human half a will cannot hold",
                        icon = MelreDorIcon.MAIL,
                        tone = MelreDorTone.Purple,
                        onClick = onOpenLetterOfIntent,
                    ),
                ),
            )
        }
        MelreDorSectionTitle(stringResource(R.string.section_wishes))
        MelreDorBlockColumn {
            // Outside Content this is an empty list, so the card gets no rows while loading or on
            // error.
            val wishes = loadedContent?.wishes.orEmpty()
            // Tapping a row does not open the wish. It stores the id and title in pendingDelete,
            // which brings up the delete confirmation.
            MelreDorRowsCard(
                wishes.map { wish ->
                    MelreDorRowItem(
                        title = wish.title,
                        subtitle = wishTypeLabel(wish.type),
                        icon = MelreDorIcon.MAIL,
                        onClick = { pendingDelete = wish.itemId to wish.title },
                    )
                },
            )
        }
    }
}

/**
 * The when has no else branch, so adding a WishType constant fails to compile until it gets a
 * label here.
 */
@Composable
internal fun wishTypeLabel(type: WishType): String = stringResource(
    when (type) {
        WishType.FUNERAL -> R.string.wish_type_funeral
        WishType.MEDICAL -> R.string.wish_type_medical
        WishType.CARE -> R.string.wish_type_care
        WishType.DIGITAL -> R.string.wish_type_digital
        WishType.PERSONAL -> R.string.wish_type_personal
    },
)
