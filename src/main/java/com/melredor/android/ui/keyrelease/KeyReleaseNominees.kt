/*
 * Shows the nominee picker for key release by switching on the shared nominees result. It shows a
 * loading note while the result is null, a red retry banner on failure, and a chip row or an
 * empty-state banner on success. Retry launches refreshKeyRelease in the caller's scope with the
 * same nominees and grants state holders, so any update it makes shows up here on recomposition. A
 * tapped chip is written into selectedNominee, and the highlighted chip is found again by publicId
 * on each recomposition.
 */
package com.melredor.android.ui.keyrelease

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.keyrelease.KeyReleaseRepository
import com.melredor.android.feature.keyrelease.NomineeGrantDTO
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.nominees.NomineesRepository
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorFilterChipRow
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun ColumnScope.KeyReleaseNominees(
    nominees: MutableState<ApiResult<List<NomineeResponse>>?>,
    scope: CoroutineScope,
    nomineesRepository: NomineesRepository,
    keyReleaseRepository: KeyReleaseRepository,
    grants: MutableState<ApiResult<List<NomineeGrantDTO>>?>,
    selectedNominee: MutableState<NomineeResponse?>,
) {
    when (val current = nominees.value) {
        // A null result means nothing has arrived yet, so it is shown as loading.
        null -> MelreDorNote(
            body = stringResource(R.string.state_loading),
            tone = MelreDorTone.Gray,
        )
        is ApiResult.Failure -> MelreDorBanner(
            title = stringResource(R.string.nominees_error_title),
            body = current.message,
            tone = MelreDorTone.Red,
            icon = MelreDorIcon.ALERT,
            actionLabel = stringResource(R.string.action_retry),
            onAction = {
                scope.launch {
                    // This runs in the caller's coroutine scope, so it is not cancelled when this
                    // composable leaves composition.
                    refreshKeyRelease(nomineesRepository, nominees, keyReleaseRepository, grants)
                }
            },
        )
        is ApiResult.Success -> {
            if (current.value.isNotEmpty()) {
                MelreDorFilterChipRow(
                    options = current.value.map { it.name },
                    selectedIndex = current.value.indexOfFirst { it.publicId == selectedNominee.value?.publicId },
                    onSelect = remember(current) {
                        { index: Int ->
                            selectedNominee.value = current.value[index]
                        }
                    },
                )
            } else {
                MelreDorBanner(
                    title = stringResource(R.string.keyrelease_no_nominees_title),
                    body = stringResource(R.string.keyrelease_no_nominees_body),
                    tone = MelreDorTone.Blue,
                    icon = MelreDorIcon.USERS,
                )
            }
        }
    }
}
