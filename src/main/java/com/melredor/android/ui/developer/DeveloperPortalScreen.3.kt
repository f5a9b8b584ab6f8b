package com.melredor.android.ui.developer

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.developer.ApiKeyResponse
import com.melredor.android.feature.developer.DeveloperRepository
import com.melredor.android.feature.developer.WebhookResponse
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorScreenScaffold
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private fun readApiKeys(state: MutableState<ApiResult<List<ApiKeyResponse>>>): ApiResult<List<ApiKeyResponse>> {
    return state.value
}

private fun writeApiKeys(state: MutableState<ApiResult<List<ApiKeyResponse>>>, value: ApiResult<List<ApiKeyResponse>>) {
    state.value = value
}

private fun readWebhooks(state: MutableState<ApiResult<List<WebhookResponse>>>): ApiResult<List<WebhookResponse>> {
    return state.value
}

private fun writeWebhooks(state: MutableState<ApiResult<List<WebhookResponse>>>, value: ApiResult<List<WebhookResponse>>) {
    state.value = value
}

private fun readBusy(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeBusy(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readRevealedSecret(state: MutableState<Pair<String, String>>): Pair<String, String> {
    return state.value
}

private fun writeRevealedSecret(state: MutableState<Pair<String, String>>, value: Pair<String, String>) {
    state.value = value
}

private fun readActionError(state: MutableState<String?>): String? {
    return state.value
}

private fun writeActionError(state: MutableState<String?>, value: String?) {
    state.value = value
}

private fun readEdgeState(state: MutableState<EdgeState>): EdgeState {
    return state.value
}

private fun writeEdgeState(state: MutableState<EdgeState>, value: EdgeState) {
    state.value = value
}

private suspend fun reload(
    apiKeys: MutableState<ApiResult<List<ApiKeyResponse>>>,
    webhooks: MutableState<ApiResult<List<WebhookResponse>>>,
    developerRepository: DeveloperRepository,
) {
    // The two lists load one after the other, and key results are written before webhooks are
    // fetched.
    withContext(Dispatchers.IO) {
        writeApiKeys(apiKeys, developerRepository.listApiKeys())
        writeWebhooks(webhooks, developerRepository.listWebhooks())
    }
}

// Runs one repository action at a time, records its failure message, then reloads both lists.
private fun act(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    actionError: MutableState<String?>,
    apiKeys: MutableState<ApiResult<List<ApiKeyResponse>>>,
    webhooks: MutableState<ApiResult<List<WebhookResponse>>>,
    developerRepository: DeveloperRepository,
    block: () -> ApiResult<*>,
) {
    // A call made while an action is in flight is dropped, not queued, so actions never overlap.
    if (readBusy(busy)) return
    // Busy is set before the coroutine starts, so a second call in the same frame already sees it.
    writeBusy(busy, true)
    // The previous error is cleared up front, so after a successful action it stays null.
    writeActionError(actionError, null)
    scope.launch {
        val result = withContext(Dispatchers.IO) { block() }
        // Only a Failure records a message. Any other result leaves the error cleared.
        if (result is ApiResult.Failure) writeActionError(actionError, result.message)
        // Both lists reload even after a failure, so the screen shows the repository's current
        // state.
        reload(apiKeys, webhooks, developerRepository)
        // Busy drops only after the reload, so no new action can start against stale lists.
        writeBusy(busy, false)
    }
}

// Full screens for the edge states.
@Composable
private fun EdgeStateScreen(state: EdgeState, onBack: () -> Unit) {
    // EdgeState values not listed here render nothing.
    when (state) {
        EdgeState.DEEP_LINK_GONE -> DeepLinkGoneScreen(onBack)
        EdgeState.BATTERY_CRITICAL -> BatteryCriticalScreen(onBack)
        EdgeState.REGION_UNAVAILABLE -> RegionUnavailableScreen(onBack)
        EdgeState.CLOCK_WRONG -> ClockWrongScreen(onBack)
        EdgeState.LONG_CONTENT -> LongContentScreen(onBack)
        EdgeState.MISSING_TRANSLATION -> MissingTranslationScreen(onBack)
        EdgeState.EVERYTHING_AT_ONCE -> EverythingAtOnceScreen(onBack)
        else -> Unit
    }
}

@Composable
private fun DeepLinkGoneScreen(onBack: () -> Unit) {
    // Deliberately does not say whether the link was revoked, expired, or the record deleted.
    MelreDorScreenScaffold(
        eyebrow = "System state",
        title = "That link no longer works",
        subtitle = "It was revoked, it expired, or the record was deleted. We do not say which, on purpose.",
        backContentDescription = stringResource(R.string.action_back),
        onBack = onBack,
    ) {
        MelreDorBlockColumn {
            DeepLinkGoneBlock(onBack = onBack)
        }
    }
}
