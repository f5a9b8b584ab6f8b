package com.melredor.android.ui.keyrelease

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.keyrelease.KeyReleaseRepository
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The release-code field of the redeem card; locked while a redeem runs. */
@Composable
internal fun RedeemFormFields(
    tokenState: MutableState<String>,
    redeemingState: MutableState<Boolean>,
) {
    MelreDorField(
        label = stringResource(R.string.inherited_access_redeem_title),
        value = tokenState.value,
        onValueChange = { tokenState.value = it },
        modifier = Modifier.padding(MelreDorSpace.md),
        enabled = !redeemingState.value,
        leadingIcon = MelreDorIcon.KEY,
        singleLine = true,
    )
}

/**
 * Redeems the typed code. Earlier messages are cleared first; success empties the field, shows
 * the redeemed notice and bumps reloadState so the grants are fetched again.
 */
internal suspend fun redeemToken(
    redeemedMessage: String,
    repository: KeyReleaseRepository,
    tokenState: MutableState<String>,
    redeemingState: MutableState<Boolean>,
    failureState: MutableState<String>,
    noticeState: MutableState<String>,
    reloadState: MutableIntState,
) {
    failureState.value = ""
    noticeState.value = ""
    // The token is read when the coroutine runs, so it is the text in the field at that moment.
    val response = withContext(Dispatchers.IO) { repository.redeemAccess(tokenState.value) }
    redeemingState.value = false
    when (response) {
        is ApiResult.Success -> {
            tokenState.value = ""
            noticeState.value = redeemedMessage
            reloadState.intValue += 1
        }
        is ApiResult.Failure -> failureState.value = response.message
    }
}
