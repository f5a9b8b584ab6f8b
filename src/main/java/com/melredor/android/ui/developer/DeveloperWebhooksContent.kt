/*
 * Shows the developer webhooks area based on a shared, nullable result holder: a gray note while
 * it is null, a red banner with the failure message, a blue banner for an empty list, or one card
 * per webhook. The create form always follows. All state is kept in MutableState holders supplied
 * by the caller. Every action built here receives the same busy, actionError, apiKeys and webhooks
 * holders, so one busy flag disables every card and the form together.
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

/** The webhooks section: the registered-webhook list with per-row actions, then the
 *  create-webhook form below it. */
internal class DeveloperWebhooksContent(
    private val webhooks: MutableState<ApiResult<List<WebhookResponse>>?>,
    private val busy: MutableState<Boolean>,
    private val developerRepository: DeveloperRepository,
    private val signingSecretTitle: String,
    private val revealedSecret: MutableState<Pair<String, String>?>,
    private val scope: CoroutineScope,
    private val actionError: MutableState<String?>,
    private val apiKeys: MutableState<ApiResult<List<ApiKeyResponse>>?>,
) {
    /**
     * Declared as an operator so an instance can be called like a composable function, for example
     * content(columnScope), inside the caller's column.
     */
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // Null means the list has not loaded yet, so it shows the loading note rather than the
        // empty banner.
        when (val current = webhooks.value) {
            null -> MelreDorNote(stringResource(R.string.state_loading), tone = MelreDorTone.Gray)
            is ApiResult.Failure -> MelreDorBanner(
                title = stringResource(R.string.developer_webhooks_error_title),
                body = current.message,
                tone = MelreDorTone.Red,
                icon = MelreDorIcon.ALERT,
            )
            is ApiResult.Success -> {
                // A successful but empty result gets its own banner, which keeps it distinct from
                // loading (null) and from failure.
                if (current.value.isEmpty()) {
                    MelreDorBanner(
                        title = stringResource(R.string.developer_webhooks_empty_title),
                        body = stringResource(R.string.developer_webhooks_empty_body),
                        tone = MelreDorTone.Blue,
                        icon = MelreDorIcon.LINK,
                    )
                } else {
                    // Reading busy.value here means that when busy becomes true, every card is
                    // disabled in the same recomposition, not just the one that started the
                    // action.
                    current.value.forEach { webhook ->
                        // Each card gets its own actions bound to its webhook.
                        WebhookCard(
                            hook = webhook,
                            enabled = !busy.value,
                            onRotate = RotateSecretAction(developerRepository, webhook, signingSecretTitle, revealedSecret, scope, busy, actionError, apiKeys, webhooks),
                            onPause = PauseWebhookAction(developerRepository, webhook, scope, busy, actionError, apiKeys, webhooks),
                            onResume = ResumeWebhookAction(developerRepository, webhook, scope, busy, actionError, apiKeys, webhooks),
                            onDelete = DeleteWebhookAction(developerRepository, webhook, scope, busy, actionError, apiKeys, webhooks),
                        )
                    }
                }
            }
        }
        // Placed outside the when, so the form appears while loading, after a failure, and with an
        // empty list, and it is gated by the same busy flag as the cards.
        CreateWebhookForm(
            enabled = !busy.value,
            onCreate = CreateWebhookAction(developerRepository, signingSecretTitle, revealedSecret, scope, busy, actionError, apiKeys, webhooks),
        )
    }
}
