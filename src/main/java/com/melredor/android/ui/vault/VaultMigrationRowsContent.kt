/*
 * Shows the vault migration item list inside a column, switching between a loading note, an error
 * banner with retry, an empty note and a card of rows. A remembered holder object receives the
 * shared states, scope, key and repository, and invoking it renders the list from the current
 * items state. Tapping a row marks the shared busy flag, reads the item's plaintext on the IO
 * dispatcher, then either records a failure message or publishes the opened item, so the caller
 * observes the outcome only through these states.
 */
package com.melredor.android.ui.vault

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.vault.VaultItemSummary
import com.melredor.android.feature.vault.VaultRepository
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Builds the renderer once per distinct set of arguments; a change to any one, including a
 * different key array instance, since arrays compare by identity, yields a new holder.
 */
@Composable
internal fun rememberVaultMigrationRowsContent(
    itemsState: MutableState<ApiResult<List<VaultItemSummary>>?>,
    reloadState: MutableIntState,
    dek: ByteArray?,
    busyState: MutableState<Boolean>,
    scope: CoroutineScope,
    unreadableMessage: String,
    vaultRepository: VaultRepository,
    failureState: MutableState<String?>,
    openState: MutableState<OpenItem?>,
): VaultMigrationRowsContent = remember(
    itemsState, reloadState, dek, busyState, scope, unreadableMessage, vaultRepository, failureState, openState,
) {
    VaultMigrationRowsContent(itemsState, reloadState, dek, busyState, scope, unreadableMessage, vaultRepository, failureState, openState)
}

/**
 * Holds no state of its own: every result is written back into the caller's MutableState objects.
 */
internal class VaultMigrationRowsContent(
    private val itemsState: MutableState<ApiResult<List<VaultItemSummary>>?>,
    private val reloadState: MutableIntState,
    private val dek: ByteArray?,
    private val busyState: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val unreadableMessage: String,
    private val vaultRepository: VaultRepository,
    private val failureState: MutableState<String?>,
    private val openState: MutableState<OpenItem?>,
) {
    @Composable
    operator fun invoke(
        columnScope: ColumnScope,
    ) {
        // Reading the state during composition makes this content recompose whenever the items
        // result is replaced.
        val result = itemsState.value
        when (result) {
            // A null result means loading has not finished yet.
            null -> MelreDorNote(stringResource(R.string.vault_migration_loading_items))
            is ApiResult.Failure -> MelreDorBanner(
                title = stringResource(R.string.vault_migration_items_error),
                body = result.message,
                tone = MelreDorTone.Red,
                icon = MelreDorIcon.ALERT,
                actionLabel = stringResource(R.string.action_retry),
                onAction = remember { { reloadState.intValue += 1 } },
            )

            is ApiResult.Success -> if (result.value.isEmpty()) {
                // An empty success shows a note instead of an empty card.
                MelreDorNote(
                    body = stringResource(R.string.vault_migration_empty_body),
                    title = stringResource(R.string.vault_migration_empty_title),
                )
            } else {
                // The subtitle keeps only the text before the first 'T' of updatedAt. If there is no 'T',
                // the whole string is kept.
                MelreDorRowsCard(
                    items = result.value.map { item ->
                        MelreDorRowItem(
                            title = item.itemType,
                            subtitle = item.updatedAt?.substringBefore('T'),
                            icon = MelreDorIcon.LOCK,
                            tone = MelreDorTone.Gold,
                            // Rows are only clickable once the key is available and no decryption is running.
                            onClick = if (dek != null && !busyState.value) {
                                {
                                    // Setting the flag before launching means the next
                                    // recomposition passes null click handlers to every row, so a
                                    // second tap cannot start a parallel read.
                                    busyState.value = true
                                    scope.launch {
                                        // The reader is passed as the block, so the repository
                                        // work and decryption run off the main thread and yield
                                        // the plaintext or null.
                                        val plaintext = withContext(
                                            Dispatchers.IO,
                                            VaultMigrationPlaintextReader(vaultRepository, item, dek),
                                        )
                                        // The flag is cleared before the outcome is stored, so
                                        // rows become clickable again on either path.
                                        busyState.value = false
                                        if (plaintext == null) {
                                            // Null is treated as unreadable: the message is shown
                                            // and no item is opened.
                                            failureState.value = unreadableMessage
                                        } else {
                                            // Clearing the failure first removes a message left by
                                            // an earlier unreadable row.
                                            failureState.value = null
                                            openState.value = OpenItem(item.itemId, item.itemType, plaintext)
                                        }
                                    }
                                }
                            } else {
                                // Without the key, or while a read is running, the row is drawn
                                // without a click action.
                                null
                            },
                        )
                    },
                )
            }

            else -> {}
        }
    }
}
