package com.melredor.android.ui.developer

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.developer.ApiKeyResponse
import com.melredor.android.feature.developer.DeveloperRepository
import com.melredor.android.feature.developer.WebhookResponse
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import kotlinx.coroutines.launch

@Composable
fun DeveloperPortalScreen(developerRepository: DeveloperRepository) {
    // Null means not loaded yet, as opposed to a failed or empty result.
    val apiKeys = remember { mutableStateOf<ApiResult<List<ApiKeyResponse>>?>(null) }
    val webhooks = remember { mutableStateOf<ApiResult<List<WebhookResponse>>?>(null) }
    val busy = remember { mutableStateOf(false) }
    // Title and value of a just-created secret that is shown to the user.
    val revealedSecret = remember { mutableStateOf<Pair<String, String>?>(null) }
    val actionError = remember { mutableStateOf<String?>(null) }
    val activeEdgeState = remember { mutableStateOf<EdgeState?>(null) }
    val scope = rememberCoroutineScope()

    suspend fun reload() {
        // Loaded in sequence, so webhooks keep their previous value until the API keys call
        // finishes.
        apiKeys.value = developerRepository.listApiKeys()
        webhooks.value = developerRepository.listWebhooks()
    }

    // Edge states replace the whole portal, so we render them full-screen instead of in-flow.
    activeEdgeState.value?.let { state ->
        EdgeStateScreen(state, onBack = { activeEdgeState.value = null })
        // Returning here drops the rest of the composition, including the LaunchedEffect below, so
        // closing an edge state starts it again and reloads both lists.
        return
    }

    // stringResource must be called during composition, so the labels are resolved here rather
    // than inside the action callbacks.
    val apiKeySecretLabel = stringResource(R.string.developer_secret_apikey_title)
    val webhookSecretLabel = stringResource(R.string.developer_secret_signing_title)

    LaunchedEffect(Unit) { reload() }

    // Loading shows only until the first result arrives, so the API key list can appear before
    // webhooks do.
    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.developer_eyebrow),
        title = stringResource(R.string.section_developer),
        state = if (apiKeys.value == null && webhooks.value == null) MelreDorScreenState.Loading else MelreDorScreenState.Content,
        onPrimary = { scope.launch { reload() } },
    ) {
        // ── Secret reveal banner ─────────────────────────────────────────────
        MelreDorBlockColumn {
            DeveloperSecretReveal(revealedSecret, actionError)
        }

        MelreDorSectionTitle(stringResource(R.string.developer_apikeys_title))
        // Passing reload lets an action refresh both lists.
        MelreDorBlockColumn { ApiKeysContent(apiKeys, busy, developerRepository, scope, actionError, apiKeySecretLabel, revealedSecret, ::reload) }

        MelreDorSectionTitle(stringResource(R.string.developer_webhooks_title))
        MelreDorBlockColumn { WebhooksContent(webhooks, busy, developerRepository, webhookSecretLabel, revealedSecret, scope, actionError, ::reload) }

        // ── Edge states preview ──
        MelreDorSectionTitle("System & edge states")
        MelreDorBlockColumn {
            MelreDorCardDeck(
                items = EdgeStateScenarios.scenarios,
                selectedIndex = null,
                onSelect = { index -> activeEdgeState.value = EdgeStateScenarios.scenarios[index].state },
            )
        }
    }
}
