/*
 * Screen where the user writes a letter of intent and saves it as a personal wish. Its view model
 * is built over the repository's list, get, create and delete functions. The draft text, a saving
 * flag and an error message live in remembered Compose state. The vault key provider decides on
 * every recomposition whether editing and saving are allowed. On save, the text is snapshotted and
 * passed to addWish on the IO dispatcher, then the view model's state is checked for an error.
 * Success navigates back; failure shows a red banner.
 */
package com.melredor.android.ui.wishes

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue

import com.melredor.android.feature.wishes.WishType
import com.melredor.android.feature.wishes.WishesRepository
import com.melredor.android.feature.wishes.WishesState
import com.melredor.android.feature.wishes.WishesViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Letter of intent: writes the letter and saves it as a personal wish through the wishes repository. */
@Composable
fun LetterOfIntentScreen(
    repository: WishesRepository,
    vaultDekProvider: () -> ByteArray?,
    onBack: (() -> Unit)? = null,
) {
    // Held with remember rather than rememberSaveable, so the draft lasts only as long as this
    // composition does.
    var text by remember { mutableStateOf("") }
    var saving by remember { mutableStateOf(false) }
    // Null means no error banner. It is cleared when a save starts and set only from a failed
    // save's message.
    var error by remember { mutableStateOf<String?>(null) }
    // This is re-evaluated on every recomposition. A null key from vaultDekProvider means the vault is
    // locked, which disables editing and saving.
    val locked = vaultDekProvider() == null
    // This is built once per composition, with no keys. A later repository or vaultDekProvider
    // passed to this screen does not replace it.
    val repo = remember {
        // Bound method references tie the view model to the repository instance captured at first
        // composition.
        WishesViewModel(repository::list, repository::get, repository::create, repository::delete, vaultDekProvider)
    }
    // This scope belongs to the composition, so a pending save coroutine is cancelled if the
    // screen leaves composition.
    val scope = rememberCoroutineScope()

    MelreDorScreenScaffold(title = "Letter of intent", eyebrow = "Wishes", subtitle = "Not a will — the human half", onBack = onBack) {
        MelreDorBlockColumn {
            MelreDorNote(
                "A will says what. A letter of intent says why. It holds the context, reasoning and wishes a legal document cannot, and families who receive both fight measurably less.",
                title = "Why this matters",
                tone = MelreDorTone.Blue,
            )
            // The orange lock banner appears only while the key provider returns null.
            if (locked) {
                MelreDorBanner("Your vault is locked", body = "Unlock your vault to write and save your letter.", tone = MelreDorTone.Orange, icon = MelreDorIcon.LOCK)
            }
        }

        MelreDorSectionTitle(title = "What to include")
        // These guidance rows are static and not clickable, so their chevrons are hidden.
        MelreDorRowsCard(
            items = listOf(
                MelreDorRowItem(
                    title = "Why you split things the way you did",
                    subtitle = "The reasoning behind who receives what",
                    icon = MelreDorIcon.CHAT,
                    tone = MelreDorTone.Purple,
                    showChevron = false,
                ),
                MelreDorRowItem(
                    title = "What you would like your family to avoid",
                    subtitle = "Decisions made in haste you would regret",
                    icon = MelreDorIcon.ALERT,
                    tone = MelreDorTone.Orange,
                    showChevron = false,
                ),
                MelreDorRowItem(
                    title = "Anything a legal document cannot hold",
                    subtitle = "Messages, context, the human half",
                    icon = MelreDorIcon.HEART,
                    tone = MelreDorTone.Blue,
                    showChevron = false,
                ),
            ),
        )

        MelreDorSectionTitle(title = "Your letter")
        MelreDorBlockColumn {
            // Editing is disabled while a save is running, so the field cannot change underneath
            // an in-flight write.
            MelreDorField(
                label = "Letter of intent",
                value = text,
                onValueChange = { text = it },
                helper = "This is exactly what your family reads. It is encrypted with your vault, like every wish.",
                enabled = !locked && !saving,
            )
            // Shown only when error is non-null. The message text comes straight from the view
            // model's Error state.
            error?.let { MelreDorBanner(it, tone = MelreDorTone.Red, icon = MelreDorIcon.ALERT) }
            // Saving also requires non-blank text. For example, a draft of only spaces leaves the
            // button disabled.
            MelreDorButton(
                "Save letter",
                onClick = {
                    val body = text
                    saving = true
                    error = null
                    scope.launch {
                        // Success is not taken from addWish itself but from the view model state
                        // read right after it returns. If that state is WishesState.Error, its
                        // message becomes failure; any other state yields null.
                        val failure = withContext(Dispatchers.IO) {
                            repo.addWish(WishType.PERSONAL, "Letter of intent", body)
                            (repo.state as? WishesState.Error)?.message
                        }
                        // Once withContext returns, execution is back on the scope's dispatcher,
                        // so these state writes happen outside the IO block.
                        saving = false
                        // If onBack is null, a successful save leaves the user on this screen with
                        // the text still filled in and no banner.
                        if (failure == null) onBack?.invoke() else error = failure
                    }
                },
                enabled = !locked && !saving && text.isNotBlank(),
                loading = saving,
            )
        }
    }
}
