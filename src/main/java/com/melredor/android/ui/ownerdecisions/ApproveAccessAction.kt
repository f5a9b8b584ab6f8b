/*
 * Approves one access request by calling decideAccess with its id and true and no reason, the
 * approving counterpart of SubmitRefusalAction.
 */
package com.melredor.android.ui.ownerdecisions

import com.melredor.android.feature.nominees.OwnerDecisionsViewModel
import com.melredor.android.feature.portal.DocumentAccessRequestDTO

internal class ApproveAccessAction(
    private val viewModel: OwnerDecisionsViewModel,
    private val request: DocumentAccessRequestDTO,
) : () -> Unit {
    override fun invoke() = viewModel.decideAccess(request.id, true)
}
