/*
 * Turns linking an asset to one fixed trust into a function of a link request, so callers can pass
 * it where a (TrustAssetLinkRequest) -> Unit is expected. Each call hands the repository call to
 * performTrustCard along with the stored scope and callbacks.
 */
package com.melredor.android.ui.trusts

import com.melredor.android.feature.trusts.TrustAssetLinkRequest
import com.melredor.android.feature.trusts.TrustResponse
import com.melredor.android.feature.trusts.TrustsRepository
import kotlinx.coroutines.CoroutineScope

/** Link an asset to a trust with the standard error + changed-callback wiring. */
internal class TrustAssetLinkHandler(
    private val repository: TrustsRepository,
    private val trust: TrustResponse,
    private val scope: CoroutineScope,
    private val onError: (String) -> Unit,
    private val onChanged: () -> Unit,
) : (TrustAssetLinkRequest) -> Unit {
    /**
     * The trust id comes from the trust given at construction, so every request handled by this
     * instance is linked to that same trust.
     */
    override fun invoke(req: TrustAssetLinkRequest) =
        performTrustCard(scope, onError, onChanged) { repository.linkAsset(trust.id, req) }
}
