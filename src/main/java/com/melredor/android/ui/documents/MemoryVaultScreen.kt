/*
 * Shows the memory vault: a view model loads memories from the repository on the IO dispatcher and
 * hands each new state back through a callback that writes a Compose state variable, which redraws
 * the screen. That state is mapped to the scaffold's loading, error, empty or content view.
 * Content shows a count card, a fixed list of action rows, one card per memory group and a closing
 * retention note. Every navigation callback is optional and is passed unchanged as a row's
 * onClick.
 */
package com.melredor.android.ui.documents

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.documents.DocumentSummary
import com.melredor.android.feature.documents.DocumentsRepository
import com.melredor.android.feature.documents.MemoryVaultState
import com.melredor.android.feature.documents.MemoryVaultViewModel
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorHeroCard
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

@Composable
fun MemoryVaultScreen(
    repository: DocumentsRepository,
    onOpenExport: (() -> Unit)? = null,
    onAddMemory: (() -> Unit)? = null,
    onOpenSearch: (() -> Unit)? = null,
    onOpenCalendar: (() -> Unit)? = null,
    onOpenRetention: (() -> Unit)? = null,
    onOpenReminderPreview: (() -> Unit)? = null,
    onOpenPromptLibrary: (() -> Unit)? = null,
    onOpenPrivacy: (() -> Unit)? = null,
    onOpenMemory: ((String) -> Unit)? = null,
) {
    // Starts as Loading so the scaffold shows its loading view until the first load reports back.
    var vaultState by remember { mutableStateOf<MemoryVaultState>(MemoryVaultState.Loading) }
    // remember keeps one view model across recompositions, built with the repository from the
    // first composition; its second lambda is how it publishes state, and writing vaultState
    // triggers recomposition.
    val viewModel = remember { MemoryVaultViewModel({ repository.listMemories() }, { vaultState = it }) }
    val scope = rememberCoroutineScope()
    // Keyed on Unit, so the load runs once when the screen enters composition rather than on every
    // recomposition, and the repository call stays off the main thread.
    LaunchedEffect(Unit) { withContext(Dispatchers.IO) { viewModel.load() } }

    // Any state other than Content yields no groups, so the per-group cards below draw nothing
    // while loading or on error.
    val groups = (vaultState as? MemoryVaultState.Content)?.groups.orEmpty()
    // Total across all groups; groups holding 3 and 2 memories show 5 in the count card.
    val memoryCount = groups.sumOf { it.memories.size }
    val screenState = when (val state = vaultState) {
        MemoryVaultState.Loading -> MelreDorScreenState.Loading
        is MemoryVaultState.Error -> MelreDorScreenState.Error(stringResource(R.string.memory_vault_error_title), state.message, stringResource(R.string.action_retry))
        else -> if (groups.isEmpty()) MelreDorScreenState.Empty(stringResource(R.string.memory_vault_title), stringResource(R.string.memory_vault_empty)) else MelreDorScreenState.Content
    }

    MelreDorScreenScaffold(
        eyebrow = "My Life",
        title = "Memory vault",
        subtitle = "Your check-ins and the moments you chose to keep.",
        state = screenState,
        onRetry = { scope.launch { withContext(Dispatchers.IO) { viewModel.load() } } },
    ) {
        MelreDorBlockColumn {
            MelreDorHeroCard(
                label = stringResource(R.string.memory_vault_hero_label),
                value = stringResource(R.string.memory_vault_hero_value, memoryCount),
                subtitle = stringResource(R.string.memory_vault_hero_sub),
                badge = stringResource(R.string.memory_vault_hero_badge) to MelreDorTone.Purple,
            )
        }

        MelreDorSectionTitle("Do more with your memories")
        MelreDorBlockColumn {
            MelreDorRowsCard(
                items = listOf(
                    MelreDorRowItem("Export my memories", "Download a copy of your memories", MelreDorIcon.DOWNLOAD, tone = MelreDorTone.Gold, onClick = onOpenExport),
                    MelreDorRowItem("Add a memory", "Keep a note or a photo from today", MelreDorIcon.PLUS, tone = MelreDorTone.Navy, onClick = onAddMemory),
                    MelreDorRowItem("Search your year", "Find a moment by what you wrote", MelreDorIcon.SEARCH, tone = MelreDorTone.Navy, onClick = onOpenSearch),
                    MelreDorRowItem("Calendar view", "See your moments on the days they happened", MelreDorIcon.CALENDAR, tone = MelreDorTone.Blue, onClick = onOpenCalendar),
                    MelreDorRowItem("What falls off at 365 days", "Memories about to reach the retention limit", MelreDorIcon.CLOCK, tone = MelreDorTone.Orange, onClick = onOpenRetention),
                    MelreDorRowItem("The reminder, as it arrives", "What a check-in prompt looks like", MelreDorIcon.BELL, tone = MelreDorTone.Blue, onClick = onOpenReminderPreview),
                    MelreDorRowItem("Prompt library", "Gentle nudges for what to capture", MelreDorIcon.SPARKLE, tone = MelreDorTone.Purple, onClick = onOpenPromptLibrary),
                    MelreDorRowItem("Memory privacy", "Who sees your notes and photos", MelreDorIcon.LOCK, tone = MelreDorTone.Teal, onClick = onOpenPrivacy),
                ),
            )
        }

        // One titled card per group, in the order the state lists them.
        groups.forEach { group ->
            MelreDorSectionTitle(group.label)
            MelreDorBlockColumn {
                MelreDorRowsCard(items = group.memories.map { it.toMemoryRow(onOpenMemory) })
            }
        }

        MelreDorBlockColumn {
            MelreDorRowsCard(
                items = listOf(
                    MelreDorRowItem("Kept for a year", "Memories stay in the vault for 365 days", MelreDorIcon.CLOCK, tone = MelreDorTone.Purple),
                ),
            )
        }
    }
}

/**
 * The subtitle joins description, docType and createdAt with " · ", dropping null or blank parts:
 * a blank description, docType "note" and createdAt "Mon" give "note · Mon". If all three are
 * dropped, the subtitle is null. The chevron and click appear only when onOpen is given, and the
 * click passes the documentId.
 */
private fun DocumentSummary.toMemoryRow(onOpen: ((String) -> Unit)?): MelreDorRowItem =
    MelreDorRowItem(
        title = title,
        subtitle = listOfNotNull(description, docType, createdAt).filter { it.isNotBlank() }.joinToString(" · ").takeIf { it.isNotEmpty() },
        icon = MelreDorIcon.HEART,
        tone = MelreDorTone.Purple,
        showChevron = onOpen != null,
        onClick = onOpen?.let { open -> { open(documentId) } },
    )
