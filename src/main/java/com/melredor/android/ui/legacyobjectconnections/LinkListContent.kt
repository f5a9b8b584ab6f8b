package com.melredor.android.ui.legacyobjectconnections

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class LinkListContent(
    private val snapshot: LegacyConnectionsSnapshot,
    private val pendingRemoval: MutableState<PendingRemoval?>,
) : @Composable (ColumnScope.() -> Unit) {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        // Cards follow snapshot order. Remove only records the link id as pending removal; nothing
        // is deleted here.
        snapshot.links.forEach { link ->
                        LinkCard(
                            type = legacyHumanize(link.linkType),
                            label = targetLabel(link, snapshot),
                            onRemove = { pendingRemoval.value = PendingRemoval.Link(link.id) },
                        )
                    }
    }
}
