/*
 * A no-argument callback that, when invoked, marks this document's id as the pending removal and
 * replaces any earlier pending value.
 */
package com.melredor.android.ui.legacyobjectconnections

import androidx.compose.runtime.MutableState

import com.melredor.android.feature.legacy.LegacyDocumentLinkResponse

internal class PendingDocumentRemoval(
    private val document: LegacyDocumentLinkResponse,
    private val pendingRemoval: MutableState<PendingRemoval?>,
) : () -> Unit {
    override fun invoke() {
        pendingRemoval.value = PendingRemoval.Document(document.id)
    }
}
