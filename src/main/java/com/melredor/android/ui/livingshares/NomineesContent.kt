/*
 * Renders the living-shares nominee picker from a nominee load result. Depending on that result it
 * shows a loading banner, an error banner with a retry button, an empty-list banner or a row of
 * selectable chips. The result itself comes in as a plain value. Retry and selection write back
 * through the shared MutableState holders, so the owning screen recomposes with their new values.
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
import kotlinx.coroutines.launch

internal class NomineesContent(
    private val nomineeResult: ApiResult<List<NomineeResponse>>?,
    private val loading: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val nomineesRepository: NomineesRepository,
    private val nominees: MutableState<ApiResult<List<NomineeResponse>>?>,
    private val livingSharesRepository: LivingSharesRepository,
    private val shares: MutableState<ApiResult<List<LivingShareDTO>>?>,
    private val selectedNominee: MutableState<NomineeResponse?>,
) {
    @Composable
    operator fun invoke(column: ColumnScope) = with(column) {
        // A null result means nothing has arrived yet, so it is shown as loading rather than as an
        // empty list.
        when (val result = nomineeResult) {
            null -> MelreDorBanner(stringResource(R.string.state_loading), tone = MelreDorTone.Gray, icon = MelreDorIcon.CLOCK)
            is ApiResult.Failure -> {
                MelreDorBanner(stringResource(R.string.living_shares_nominees_error), body = result.message, tone = MelreDorTone.Red, icon = MelreDorIcon.ALERT)
                // The retry button is disabled while loading.value is true, so a retry cannot be
                // started while a load is flagged as running.
                MelreDorButton(
                    stringResource(R.string.action_retry),
                    {
                        // The retry runs in the supplied coroutine scope. It hands reload the
                        // loading flag plus both repositories and their state holders.
                        scope.launch {
                            reload(
                                loadingState = loading,
                                nomineesRepository = nomineesRepository,
                                nomineesState = nominees,
                                livingSharesRepository = livingSharesRepository,
                                sharesState = shares,
                            )
                        }
                    },
                    variant = MelreDorButtonVariant.Secondary,
                    enabled = !loading.value,
                )
            }
            is ApiResult.Success -> {
                if (result.value.isEmpty()) {
                    MelreDorBanner(stringResource(R.string.nominees_empty_title), body = stringResource(R.string.nominees_empty_body), tone = MelreDorTone.Gray, icon = MelreDorIcon.USERS)
                } else {
                    // Selection is matched by publicId, not by object identity. indexOfFirst
                    // returns -1 when nothing is selected or the stored nominee is missing from
                    // this list. For example, tapping the third chip stores result.value[2], and
                    // the next composition finds index 2.
                    SelectableChipRow(
                        labels = result.value.map(NomineeResponse::name),
                        selectedIndex = result.value.indexOfFirst { nominee -> nominee.publicId == selectedNominee.value?.publicId },
                        onSelect = { selectedNominee.value = result.value[it] },
                    )
                }
            }
            else -> {}
        }
    }
}
