/*
 * Wraps a (String) -> Unit callback in a class and forwards each document id to it unchanged.
 */
package com.melredor.android.ui.ownerdecisions

internal class ClaimDecisionCardVerifyDocument(
    private val onVerifyDocument: (String) -> Unit,
) : (String) -> Unit {
    override fun invoke(documentId: String) {
        onVerifyDocument(documentId)
    }
}
