/*
 * Renders the add-link area of the connections screen: a card holding the link form while adding
 * is true, otherwise a button that opens it. The adding, selected target and selected link type
 * states are the same objects passed into LegacyObjectConnectionsSection, so writes made there
 * show up here and the reverse.
 */
package com.melredor.android.ui.legacyobjectconnections

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant

internal class LinkActionsContent(
    private val adding: MutableState<Boolean>,
    private val selectedTargetId: MutableState<String>,
    private val snapshot: LegacyConnectionsSnapshot,
    private val selectedLinkType: MutableState<String>,
    private val viewModel: LegacyObjectConnectionsViewModel,
    private val scope: CoroutineScope,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        // Reading adding.value during composition makes this recompose whenever the flag flips, so
        // setting it false elsewhere swaps the card back for the button.
        if (adding.value) {
                        MelreDorBlockCard {
                            LegacyObjectConnectionsSection(
                                snapshot = snapshot,
                                adding = adding,
                                selectedTargetId = selectedTargetId ,
                                selectedLinkType = selectedLinkType ,
                                viewModel = viewModel ,
                                scope = scope,
                            )
                        }
                    } else {
                        // Each open overwrites the target choice, so an earlier pick is dropped,
                        // while the link type keeps its last value.
                        MelreDorButton(
                            label = "Link another record",
                            variant = MelreDorButtonVariant.Secondary,
                            onClick = {
                                adding.value = true
                                // Preselect the first linkable record, if any
                                selectedTargetId.value = snapshot.linkable.firstOrNull()?.id ?: ""
                            },
                        )
                    }
    }
}
