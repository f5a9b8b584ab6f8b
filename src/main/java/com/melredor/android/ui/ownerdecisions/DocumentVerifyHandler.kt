/*
 * Per-claim document callback: each document id it receives becomes a ReviewDocumentAction bound
 * to this claim. That action is then handed, with the captured scope, to launchInScope.
 */
package com.melredor.android.ui.ownerdecisions

import com.melredor.android.feature.nominees.OwnerDecisionsViewModel
import com.melredor.android.feature.portal.ClaimDTO
import kotlinx.coroutines.CoroutineScope

internal class DocumentVerifyHandler(
    private val viewModel: OwnerDecisionsViewModel,
    private val claim: ClaimDTO,
    private val scope: CoroutineScope,
) : (String) -> Unit {
    override fun invoke(documentId: String) {
        launchInScope(scope, ReviewDocumentAction(viewModel, claim, documentId))
    }
}
