/*
 * Renders the trust list from a snapshot given at construction. Every card gets the same
 * repository, key, scope and state holders, so a reload or error from any card updates the
 * screen-wide result and actionError.
 */
package com.melredor.android.ui.trusts

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.trusts.TrustResponse
import com.melredor.android.feature.trusts.TrustsRepository
import com.melredor.android.ui.design.MelreDorNote

import kotlinx.coroutines.CoroutineScope

// Shows a card per trust, or an empty-state note when there are none.
internal class TrustsListBlock(
    private val trusts: List<TrustResponse>,
    private val dek: ByteArray,
    private val trustsRepository: TrustsRepository,
    private val scope: CoroutineScope,
    private val result: MutableState<ApiResult<List<TrustResponse>>?>,
    private val actionError: MutableState<String?>,
) {
    @Composable
    operator fun invoke(column: ColumnScope) {
        // An empty list shows only the note. The list is fixed for this instance, so fresh data
        // needs a new TrustsListBlock.
        if (trusts.isEmpty()) {
            MelreDorNote(
                title = stringResource(R.string.trusts_empty_title),
                body = stringResource(R.string.trusts_empty_body),
            )
        } else {
            // Inside this loop, remember is tied to each card's position, so a card's error
            // callback is created on first composition and reused. TrustReload is rebuilt on every
            // recomposition.
            trusts.forEach { trust ->
                TrustCard(
                    trust,
                    dek,
                    trustsRepository,
                    TrustReload(
                        scope,
                        trustsRepository,
                        result,
                    ),
                    remember { TrustActionErrorChange(actionError) },
                )
            }
        }
    }
}
