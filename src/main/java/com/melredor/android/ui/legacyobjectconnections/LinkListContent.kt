/*
 * Lists the snapshot's links as cards in list order, each titled with its humanized link type and
 * labelled by its target.
 */
package com.melredor.android.ui.legacyobjectconnections

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class LinkListContent(
    private val snapshot: LegacyConnectionsSnapshot,
    private val pendingRemoval: MutableState<PendingRemoval?>,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        // Remove only records this link's id as the pending removal, replacing any earlier one; an
        // empty list draws nothing.
        snapshot.links.forEach { link ->
                        LinkCard(
                            title = legacyHumanize(link.linkType),
                            subtitle = targetLabel(link, snapshot),
                            onRemove = { pendingRemoval.value = PendingRemoval.Link(link.id) },
                        )
                    }
    }
}
