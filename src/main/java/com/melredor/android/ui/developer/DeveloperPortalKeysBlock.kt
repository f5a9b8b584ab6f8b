/*
 * Renders the API key section of the developer portal from the apiKeys state: a gray loading note
 * while it is null, a red banner with the failure message, a blue banner for an empty list, or one
 * card per key. The create form follows in every case. Revoke, delete and create are each passed
 * to act with the same busy, actionError, apiKeys and webhooks states and the repository. Cards
 * and form are disabled while busy is true. A successful create also fills revealedSecret, which
 * the secret block reads and shows.
 */
package com.melredor.android.ui.developer

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.developer.ApiKeyResponse
import com.melredor.android.feature.developer.DeveloperRepository
import com.melredor.android.feature.developer.WebhookResponse
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope

/**
 * Lists API keys with revoke and delete actions, plus a create form; every action goes through
 * act with the same shared states.
 */
internal class DeveloperPortalKeysBlock(
    private val apiKeys: MutableState<ApiResult<List<ApiKeyResponse>>?>,
    private val busy: MutableState<Boolean>,
    private val developerRepository: DeveloperRepository,
    private val scope: CoroutineScope,
    private val actionError: MutableState<String?>,
    private val webhooks: MutableState<ApiResult<List<WebhookResponse>>?>,
    private val apiKeySecretTitle: String,
    private val revealedSecret: MutableState<Pair<String, String>?>,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // A null value means no result has arrived yet, so the loading note is shown rather than
        // an empty banner.
        when (val keys = apiKeys.value) {
            null -> MelreDorNote(stringResource(R.string.state_loading), tone = MelreDorTone.Gray)
            is ApiResult.Failure -> MelreDorBanner(
                title = stringResource(R.string.developer_apikeys_error_title),
                body = keys.message,
                tone = MelreDorTone.Red,
                icon = MelreDorIcon.ALERT,
            )
            is ApiResult.Success -> if (keys.value.isEmpty()) {
                MelreDorBanner(
                    title = stringResource(R.string.developer_apikeys_empty_title),
                    body = stringResource(R.string.developer_apikeys_empty_body),
                    tone = MelreDorTone.Blue,
                    icon = MelreDorIcon.KEY,
                )
            } else {
                // Each card's lambdas capture that card's key, so revoke or delete on the second
                // card sends only the second key's id to the repository.
                keys.value.forEach { key ->
                    ApiKeyCard(
                        key = key,
                        enabled = !busy.value,
                        onRevoke = {
                            act(scope, busy, actionError, apiKeys, webhooks, developerRepository) {
                                developerRepository.revokeApiKey(key.id)
                            }
                        },
                        onDelete = {
                            act(scope, busy, actionError, apiKeys, webhooks, developerRepository) {
                                developerRepository.deleteApiKey(key.id)
                            }
                        },
                    )
                }
            }
        }

        // The form sits outside the when, so a key can still be created while the list is loading
        // or has failed.
        CreateApiKeyForm(
            enabled = !busy.value,
            onCreate = { request ->
                act(scope, busy, actionError, apiKeys, webhooks, developerRepository) {
                    // A freshly created key's secret is shown once via the revealed-secret card.
                    developerRepository.createApiKey(request).also {
                        // Only a success sets the secret. On failure revealedSecret keeps its old
                        // value. Since also returns the result unchanged, act still receives the
                        // repository's result either way.
                        if (it is ApiResult.Success) {
                            revealedSecret.value = apiKeySecretTitle to it.value.apiKey
                        }
                    }
                }
            },
        )
    }

}
