/*
 * Turns a failed API result into a screen state. Offline failures get fixed offline text. Any
 * other category becomes an error state carrying the failure's message and trace id, with the
 * caller's title.
 */
package com.melredor.android.ui.design

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory

/** Maps a failed API result to an offline or error screen state. */
@Composable
fun melreDorFailureState(
    failure: ApiResult.Failure,
    title: String,
    retryLabel: String = stringResource(R.string.action_retry),
): MelreDorScreenState = if (failure.category == ErrorCategory.Offline) {
    // The title argument is ignored here; both title and body come from string resources.
    MelreDorScreenState.Offline(
        title = stringResource(R.string.offline_title),
        body = stringResource(R.string.offline_body),
        retryLabel = retryLabel,
    )
} else {
    MelreDorScreenState.Error(
        title = title,
        body = failure.message,
        retryLabel = retryLabel,
        traceId = failure.traceId,
    )
}
