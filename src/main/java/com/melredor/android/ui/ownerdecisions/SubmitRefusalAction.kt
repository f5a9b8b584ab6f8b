/*
 * Sends a refusal with the given reason: isClaim picks decideClaim or decideAccess, each called
 * with false. Entries from ShowRefusalAction have isClaim false, so they go to decideAccess.
 */
package com.melredor.android.ui.ownerdecisions

import com.melredor.android.feature.nominees.OwnerDecisionsViewModel

internal class SubmitRefusalAction(
    private val refusal: PendingRefusal,
    private val viewModel: OwnerDecisionsViewModel,
    private val why: String,
) : () -> Unit {
    override fun invoke() {
        if (refusal.isClaim) viewModel.decideClaim(refusal.id, false, why)
        else viewModel.decideAccess(refusal.id, false, why)
    }
}
