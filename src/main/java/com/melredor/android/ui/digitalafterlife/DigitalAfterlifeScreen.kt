/*
 * Renders the digital afterlife screen. A view model is built once with two repository loaders and
 * a setter that writes the screen state. `reload` runs the load on the IO dispatcher, first from a
 * launched effect and again from the retry action. A nullable child value picks one of four child
 * screens or the main scaffold. Each child returns by setting that value back to null.
 * `handoverItems` turns accounts into one counted row per wind-down action plus one for undecided
 * accounts, and takes each row's text, icon and tone from three exhaustive lookups.
 */
package com.melredor.android.ui.digitalafterlife

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorStatusBlock
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
internal fun DigitalAfterlifeScreen(
    repository: LegacyObjectRepository,
    onBack: () -> Unit,
) {
    // Only the retry callback uses this scope, because the launched effect brings its own
    // coroutine.
    val scope = rememberCoroutineScope()
    // Starts as Loading, so the scaffold shows its loading state until the first load writes a
    // result through the view model's setter.
    var state by remember {
        mutableStateOf<DigitalAfterlifeState>(DigitalAfterlifeState.Loading)
    }
    // Kept as a MutableState object, not only as a delegate, so the same state can be handed to
    // the content builders below while `child` reads and writes it here.
    val childState = remember { mutableStateOf<DigitalAfterlifeChild?>(null) }
    var child by childState
    // With no keys, `remember` builds the view model once, so its lambdas keep the repository from
    // the first composition even if a different one is passed later.
    val viewModel = remember {
        DigitalAfterlifeViewModel(
            { repository.typeDefinitions() },
            { repository.list() },
            { state = it },
        )
    }

    // Loads off the main thread.
    suspend fun reload() {
        withContext(Dispatchers.IO) { viewModel.load() }
    }

    // Keyed on Unit, so the first load runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { reload() }
    // This is null while loading or after an error.
    val content = state as? DigitalAfterlifeState.Content
    // An early return swaps the whole main screen for the chosen child. Each child's back action
    // clears `child`, and the recomposition then falls through to the main scaffold.
    when (child) {
        DigitalAfterlifeChild.EmailSuccession -> return EmailSuccessionChild { child = null }
        DigitalAfterlifeChild.Photos -> return PhotosMemoriesChild { child = null }
        DigitalAfterlifeChild.Tax -> return TaxAfterDeathChild { child = null }
        // If content is not loaded, the handover child gets an empty list rather than null.
        DigitalAfterlifeChild.Handover ->
            return DigitalHandoverPackChild(content?.accounts.orEmpty()) { child = null }
        null -> Unit
    }
    // Maps the screen's own state onto the scaffold state, passing the error's message as the
    // second argument of the scaffold error.
    val loadState = when (val current = state) {
        is DigitalAfterlifeState.Loading -> MelreDorScreenState.Loading
        is DigitalAfterlifeState.Error -> MelreDorScreenState.Error(
            "We couldn't load your digital afterlife",
            current.message,
            "Try again",
        )
        is DigitalAfterlifeState.Content -> MelreDorScreenState.Content
    }

    MelreDorScreenScaffold(
        title = "Digital afterlife",
        eyebrow = "Accounts that outlive you",
        subtitle = "The online life a family has to wind down",
        onBack = onBack,
        state = loadState,
        onRetry = { scope.launch { reload() } },
    ) {
        // Nothing is drawn in the body unless the state is Content.
        content?.accounts?.let { accounts ->
            // Accounts that still have no wind-down action.
            val unplannedCount = accounts.count { it.action == null }
            MelreDorBlockColumn {
                // The builder returns a lambda that is invoked with this column's receiver, so its
                // rows render inside the column.
                AccountsSummaryContent(accounts, unplannedCount).invoke(this)
            }

            MelreDorBlockColumn {
                EmailMasterKeyNote()
            }

            MelreDorBlockColumn {
                // Receives `childState` itself rather than its value, so this builder works with
                // the same state that picks the child screen.
                SuccessionSetupContent(childState).invoke(this)
            }

            MelreDorSectionTitle(title = "Start here, not with Facebook")
            MelreDorBlockColumn {
                DigitalPlanRowsContent(childState).invoke(this)
            }

            // An empty account list shows a status block instead of the account section. The
            // sections above still render.
            if (accounts.isEmpty()) {
                MelreDorStatusBlock(
                    title = "No online accounts yet",
                    body = "Add an online account to the vault and its wind-down plan appears here.",
                    icon = MelreDorIcon.GLOBE,
                    tone = MelreDorTone.Gray,
                )
            } else {
                MelreDorSectionTitle(title = "Your online accounts")
                MelreDorBlockColumn {
                    AccountRows(accounts)
                }
            }
        }
    }
}

@Composable
private fun EmailSuccessionChild(onBack: () -> Unit) {
    // Both the scaffold's back action and the done button get the same `onBack`, which in the
    // caller clears the child.
    MelreDorScreenScaffold(
        eyebrow = "Digital afterlife",
        title = "Email succession",
        subtitle = "The account that resets all the others",
        onBack = onBack,
    ) {
        MelreDorBlockColumn {
            StartWithMasterKeyNote()
        }

        MelreDorSectionTitle(title = "The three real options")
        MelreDorBlockColumn {
            EmailSuccessionOptions()
        }

        MelreDorSectionTitle(title = "Why MelreDor does not just store the password")
        MelreDorBlockColumn {
            RouteNotSecretNotes()
        }

        MelreDorBlockColumn {
            EmailSuccessionDoneButton(onBack = onBack)
        }
    }
}

@Composable
private fun PhotosMemoriesChild(onBack: () -> Unit) {
    // Same layout pattern as the email child: guidance blocks, then a done button wired to the
    // same `onBack`.
    MelreDorScreenScaffold(
        eyebrow = "Digital afterlife",
        title = "Photos & memories",
        subtitle = "The loss nobody budgets for",
        onBack = onBack,
    ) {
        MelreDorBlockColumn {
            PhotosGrievedTwiceNote()
        }

        MelreDorSectionTitle(title = "What to do, in order")
        MelreDorBlockColumn {
            PhotoSteps()
        }

        MelreDorBlockColumn {
            PhotoLibraryNote()
        }

        MelreDorBlockColumn {
            PhotosMemoriesDoneButton(onBack = onBack)
        }
    }
}

@Composable
private fun TaxAfterDeathChild(onBack: () -> Unit) {
    // Like the other children, this takes no account data; only the handover child reads the
    // loaded accounts.
    MelreDorScreenScaffold(
        eyebrow = "Digital afterlife",
        title = "Tax after death",
        subtitle = "The three things nobody warns families about",
        onBack = onBack,
    ) {
        MelreDorBlockColumn {
            TaxFilingSteps()
        }

        MelreDorSectionTitle(title = "What this means for your family")
        MelreDorBlockColumn {
            TaxAfterDeathNotes()
        }

        MelreDorBlockColumn {
            InheritedSaleTaxWarning()
        }

        MelreDorBlockColumn {
            TaxAfterDeathDoneButton(onBack = onBack)
        }
    }
}

/** The handover pack: the wind-down actions, each with how many accounts it applies to. */
@Composable
private fun DigitalHandoverPackChild(
    accounts: List<DigitalAccount>,
    onBack: () -> Unit,
) {
    MelreDorScreenScaffold(
        title = "Digital handover pack",
        eyebrow = "For your digital executor",
        subtitle = "Sorted by what to do first",
        onBack = onBack,
    ) {
        MelreDorBlockColumn {
            OrderMattersNote()
        }

        // With no accounts, a status block replaces the sequence section. The order note and done
        // button render either way.
        if (accounts.isEmpty()) {
            MelreDorStatusBlock(
                title = "No online accounts yet",
                body = "Once you record online accounts and their wind-down actions, the handover pack sequences them here.",
                icon = MelreDorIcon.GLOBE,
                tone = MelreDorTone.Gray,
            )
        } else {
            MelreDorSectionTitle(title = "The sequence")
            MelreDorBlockColumn {
                HandoverItemsCard(accounts)
            }
        }

        MelreDorBlockColumn {
            HandoverDoneButton(onBack = onBack)
        }
    }
}

/** One row per action that at least one account uses, plus a row for accounts with no action. */
internal fun handoverItems(accounts: List<DigitalAccount>): List<MelreDorRowItem> {
    // Rows follow the declaration order of `DigitalAction.entries`, not the counts, and actions no
    // account uses are dropped. For example, two Close accounts and one Transfer account give just
    // those two rows, with chips "2" and "1".
    val rows = DigitalAction.entries.mapNotNull { action ->
        val n = accounts.count { it.action == action }
        if (n == 0) null
        else MelreDorRowItem(
            title = action.label,
            subtitle = handoverSummary(action),
            icon = handoverIcon(action),
            tone = handoverTone(action),
            chip = n.toString(),
            showChevron = false,
        )
    }.toMutableList()
    // Accounts with a null action are counted on their own and appended last. The "No action
    // chosen" row appears only when that count is above zero.
    val undecided = accounts.count { it.action == null }
    if (undecided > 0) {
        rows.add(
            MelreDorRowItem(
                title = "No action chosen",
                subtitle = "Decide before your executor has to",
                icon = MelreDorIcon.ALERT,
                tone = MelreDorTone.Orange,
                chip = undecided.toString(),
                showChevron = false,
            )
        )
    }
    // An empty account list yields an empty row list.
    return rows
}

/**
 * This `when` is an expression with no else branch, so a new `DigitalAction` entry won't compile
 * until this lookup and the icon and tone lookups handle it.
 */
private fun handoverSummary(action: DigitalAction): String = when (action) {
    DigitalAction.DownloadThenClose -> "Export the contents first, then close"
    DigitalAction.Memorialise -> "Turn the account into a memorial"
    DigitalAction.Transfer -> "Hand the account to a named person"
    DigitalAction.Close -> "Close outright \u2014 nothing is kept"
}

private fun handoverIcon(action: DigitalAction): MelreDorIcon = when (action) {
    DigitalAction.DownloadThenClose -> MelreDorIcon.DOWNLOAD
    DigitalAction.Memorialise -> MelreDorIcon.HEART
    DigitalAction.Transfer -> MelreDorIcon.SHARE
    DigitalAction.Close -> MelreDorIcon.CLOSE
}

/**
 * The tone sets each action row's colour, alongside the icon from the lookup above.
 */
private fun handoverTone(action: DigitalAction): MelreDorTone = when (action) {
    DigitalAction.DownloadThenClose -> MelreDorTone.Blue
    DigitalAction.Memorialise -> MelreDorTone.Purple
    DigitalAction.Transfer -> MelreDorTone.Green
    DigitalAction.Close -> MelreDorTone.Red
}
