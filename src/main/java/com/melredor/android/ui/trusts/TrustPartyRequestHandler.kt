package com.melredor.android.ui.trusts

import com.melredor.android.feature.trusts.TrustPartyRequest
import com.melredor.android.feature.trusts.TrustResponse
import com.melredor.android.feature.trusts.TrustsRepository
import kotlinx.coroutines.CoroutineScope

/** Apply a trust party request with the standard error + changed-callback wiring. */
internal class TrustPartyRequestHandler(
    private val repository: TrustsRepository,
    private val trust: TrustResponse,
    private val scope: CoroutineScope,
    private val onError: (String) -> Unit,
    private val onChanged: () -> Unit,
) : (TrustPartyRequest) -> Unit {
    /**
     * The party is added through a lambda, not called here, so it runs only when
     * performTrustCard invokes it with these callbacks.
     */
    override fun invoke(req: TrustPartyRequest) =
        performTrustCard(scope, onError, onChanged) { repository.addParty(trust.id, req) }
}
