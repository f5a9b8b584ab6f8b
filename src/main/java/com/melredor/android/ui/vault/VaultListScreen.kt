/*
 * Shows the vault item list: it loads items through a view model, maps the load result to a shared
 * screen state and renders one row per item. The view model gets two lambdas, one that provisions
 * the repository and then lists items, and one that writes each result into the composable's
 * `state`. Loading runs on the IO dispatcher, once on first composition and again on each retry.
 * Each item's type string chooses its icon and tone.
 */
package com.melredor.android.ui.vault

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.vault.VaultItemSummary
import com.melredor.android.feature.vault.VaultListState
import com.melredor.android.feature.vault.VaultListViewModel
import com.melredor.android.feature.vault.VaultRepository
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
fun VaultListScreen(
    vaultRepository: VaultRepository,
    onOpenItem: (Long) -> Unit = {},
    onAddFirstItem: () -> Unit = {},
    onOpenVaultMap: (() -> Unit)? = null,
) {
    // Needed because `onRetry` is a plain callback and cannot suspend, so the retry is launched in
    // this composition-bound scope.
    val scope = rememberCoroutineScope()
    var state by remember { mutableStateOf<VaultListState>(VaultListState.Loading) }
    // Remembered so one view model, and the lambdas it holds, lives across recompositions; the
    // second lambda is the only place here that writes `state`.
    val viewModel = remember {
        VaultListViewModel(
            {
                // Runs before `listItems()` on every load, including each retry.
                vaultRepository.provision()
                vaultRepository.listItems()
            },
            { state = it },
        )
    }

    // The `Unit` key makes the first load run once when the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) { reload(viewModel) }

    // `state` is a delegated property and cannot be smart-cast, so this local copy lets the
    // branches below read `offline` and `message`.
    val current = state
    val items = (current as? VaultListState.Content)?.items ?: emptyList()

    // Order matters: an offline error is checked before the general error, and the empty state
    // applies only after every loading and error case is ruled out. For example, content with 0
    // items shows the empty state with its add-first action, and content with 3 items shows the
    // list.
    val screenState = when {
        current is VaultListState.Loading -> MelreDorScreenState.Loading
        current is VaultListState.Error && current.offline -> MelreDorScreenState.Offline(
            stringResource(R.string.state_offline_title),
            stringResource(R.string.vault_list_offline_body),
            stringResource(R.string.action_retry),
        )
        current is VaultListState.Error -> MelreDorScreenState.Error(
            stringResource(R.string.vault_list_error_title),
            current.message,
            stringResource(R.string.action_retry),
        )
        items.isEmpty() -> MelreDorScreenState.Empty(
            stringResource(R.string.vault_list_empty_title),
            stringResource(R.string.vault_list_empty_body),
            stringResource(R.string.vault_list_empty_action),
        )
        else -> MelreDorScreenState.Content
    }

    MelreDorScreenScaffold(
        Modifier.testTag("screen.vault.list"),
        stringResource(R.string.vault_list_title),
        stringResource(R.string.vault_list_subtitle),
        "Encrypted end-to-end \u2014 only you hold the key.",
        state = screenState,
        onRetry = { scope.launch { reload(viewModel) } },
        onEmptyAction = onAddFirstItem,
    ) {
        MelreDorBlockColumn {
            // The value is the count of items now shown, so it reads "0" whenever the state is not
            // content.
            MelreDorHeroCard(label = stringResource(R.string.vault_list_heading), value = items.size.toString())
        }
        MelreDorSectionTitle(stringResource(R.string.vault_list_heading))
        MelreDorBlockColumn {
            MelreDorRowsCard(items = items.map { it.toRowItem(onOpenItem) })
            // The vault map row appears only when a handler is supplied.
            if (onOpenVaultMap != null) {
                MelreDorRowsCard(listOf(MelreDorRowItem(title = "Vault map", icon = MelreDorIcon.BOOK, onClick = onOpenVaultMap)))
            }
        }
    }
}

/**
 * Moves the load off the main thread, so the repository calls inside the loader run on IO.
 */
private suspend fun reload(viewModel: VaultListViewModel) {
    withContext(Dispatchers.IO) {
        viewModel.load()
    }
}

@Composable
private fun VaultItemSummary.toRowItem(onOpenItem: (Long) -> Unit): MelreDorRowItem = MelreDorRowItem(
    title = itemType,
    // Date part of the timestamp when present, otherwise the item version.
    subtitle = updatedAt?.takeIf { it.length >= DATE_PREFIX_LENGTH }?.take(DATE_PREFIX_LENGTH)
        ?: stringResource(R.string.vault_list_version, version),
    icon = itemType.toVaultIcon(),
    tone = itemType.toVaultTone(),
    chip = stringResource(R.string.vault_row_secured),
    chipTone = MelreDorTone.Gold,
    onClick = remember(this, onOpenItem) { { onOpenItem(itemId) } },
)

/**
 * Matching is exact and case-sensitive. Both `CRYPTO_KEY` and `PASSWORD` share the key icon, and
 * any other type falls back to the lock.
 */
private fun String.toVaultIcon(): MelreDorIcon = when (this) {
    "CRYPTO_KEY" -> MelreDorIcon.KEY
    "DIGITAL_WILL" -> MelreDorIcon.GAVEL
    "INSURANCE_POLICY" -> MelreDorIcon.UMBRELLA
    "BANK_ACCOUNT" -> MelreDorIcon.BANK
    "DOCUMENT" -> MelreDorIcon.FILE
    "PASSWORD" -> MelreDorIcon.KEY
    "INSTRUCTION" -> MelreDorIcon.BOOK
    else -> MelreDorIcon.LOCK
}

/**
 * Only four types get their own tone, and every other type, including `PASSWORD`, is blue.
 */
private fun String.toVaultTone(): MelreDorTone = when (this) {
    "CRYPTO_KEY" -> MelreDorTone.Teal
    "DIGITAL_WILL" -> MelreDorTone.Navy
    "INSURANCE_POLICY" -> MelreDorTone.Teal
    "INSTRUCTION" -> MelreDorTone.Purple
    else -> MelreDorTone.Blue
}

/**
 * A 25-character `updatedAt` keeps its first 10 characters, while an 8-character or null one falls
 * back to the version label.
 */
private const val DATE_PREFIX_LENGTH = 10
