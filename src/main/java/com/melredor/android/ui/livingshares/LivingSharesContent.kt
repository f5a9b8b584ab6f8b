/*
 * Renders the shares section of the Living Shares screen from one result snapshot and turns taps
 * into coroutines on the given scope. A null result shows a loading banner, a failure shows its
 * message with a retry button, and a success shows either an empty banner or a card for each
 * share. Retry and a successful revoke both call reload with the loading flag, both repositories
 * and their nominee and share state holders. One busy flag is shared by all the cards, and revoke
 * failure messages go into the notice state.
 */
package com.melredor.android.ui.livingshares

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.livingshares.LivingShareDTO
import com.melredor.android.feature.livingshares.LivingSharesRepository
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.nominees.NomineesRepository
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Shares block of the Living Shares screen: loading, error with retry, empty state or one card per share. */
private class LivingSharesContent(
    private val shareResult: ApiResult<List<LivingShareDTO>>?,
    private val loading: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val nomineesRepository: NomineesRepository,
    private val nominees: MutableState<ApiResult<List<NomineeResponse>>>,
    private val livingSharesRepository: LivingSharesRepository,
    private val shares: MutableState<ApiResult<List<LivingShareDTO>>>,
    private val busy: MutableState<Boolean>,
    private val notice: MutableState<String?>,
) {

    @Composable
    operator fun invoke(blockColumn: ColumnScope) {
        blockColumn.apply {
            // shareResult is a plain constructor value, not a state read, so this shows the
            // snapshot the instance was built with. Any other ApiResult variant reaches the last
            // branch and renders nothing.
            when (val result = shareResult) {
                null -> MelreDorBanner(title = stringResource(R.string.state_loading), tone = MelreDorTone.Gray, icon = MelreDorIcon.CLOCK)
                is ApiResult.Failure -> {
                    MelreDorBanner(tone = MelreDorTone.Red, icon = MelreDorIcon.ALERT, title = stringResource(R.string.living_shares_error), body = result.message)
                    // Enabled only while loading.value is false. The click launches reload on the
                    // scope instead of running it during composition.
                    MelreDorButton(stringResource(R.string.action_retry), variant = MelreDorButtonVariant.Secondary, enabled = !loading.value, onClick = {
                        scope.launch { reload(loading, nomineesRepository, nominees, livingSharesRepository, shares) }
                    })
                }
                is ApiResult.Success -> if (result.value.isEmpty()) {
                    MelreDorBanner(tone = MelreDorTone.Gray, icon = MelreDorIcon.SHARE, title = stringResource(R.string.living_shares_empty_title), body = stringResource(R.string.living_shares_empty_body))
                } else {
                    result.value.forEach { share ->
                        ShareCard(share = share, busy = busy.value) {
                            // Because busy is a single flag, one revoke in flight disables every
                            // card until it finishes.
                            scope.launch {
                                busy.value = true
                                // The revoke call runs on Dispatchers.IO and then resumes on the
                                // scope's dispatcher. A success triggers reload, a failure stores
                                // its message in notice, and any other result is ignored.
                                when (val r = withContext(Dispatchers.IO) { livingSharesRepository.revoke(share.grantId) }) {
                                    is ApiResult.Success -> reload(loading, nomineesRepository, nominees, livingSharesRepository, shares)
                                    is ApiResult.Failure -> notice.value = r.message
                                    else -> Unit
                                }
                                // Cleared only after reload or the notice update, so the cards
                                // stay disabled through the refresh that follows a successful
                                // revoke.
                                busy.value = false
                            }
                        }
                    }
                }
                else -> Unit
            }
        }
    }
}
