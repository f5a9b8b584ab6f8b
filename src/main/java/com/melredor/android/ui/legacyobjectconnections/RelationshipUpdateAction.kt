/*
 * Sends a relationship with the share, priority and scope strings captured at construction to
 * updateRelationship, so edits made afterwards are not included.
 */
package com.melredor.android.ui.legacyobjectconnections

import com.melredor.android.feature.legacy.LegacyRelationshipResponse

internal class RelationshipUpdateAction(private val viewModel: LegacyObjectConnectionsViewModel, private val relationship: LegacyRelationshipResponse, private val share: String, private val priority: String, private val scopeValue: String) : (() -> Unit) {
    override fun invoke() {
        viewModel.updateRelationship(relationship, share, priority, scopeValue)
    }
}
