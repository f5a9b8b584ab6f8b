package com.melredor.android.ui.developer

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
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
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope

/** The webhooks section: the registered-webhook list with per-row actions, then the
 *  create-webhook form below it. */
private class DeveloperWebhooksContent(
    private val webhooks: MutableState<ApiResult<List<WebhookResponse>>?>,
    private val busy: MutableState<Boolean>,
    private val developerRepository: DeveloperRepository,
    private val signingSecretTitle: String,
    private val revealedSecret: MutableState<Pair<String, String>?>,
    private val scope: CoroutineScope,
    private val actionError: MutableState<String?>,
    private val apiKeys: MutableState<ApiResult<List<ApiKeyResponse>>?>,
) : Lambda(3), Function3<ColumnScope, Composer, Int, Unit> {
    /**
     * Renders the webhook list or its status, then always the create form, whatever state the list
     * is in.
     */
    override fun invoke(columnScope: ColumnScope, c: Composer, changed: Int) {
            sourceInformation(c, "C211@9141L371:DeveloperPortalScreen.kt#gh3irq")
            // Skips the whole body when the change flags show nothing new and the composer allows
            // skipping.
            if ((changed and 0x51) == 0x10 && c.skipping) {
                c.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) {
                    traceEventStart(-123221893, changed, -1, "com.melredor.android.ui.developer.DeveloperPortalScreen.<anonymous>.<anonymous> (DeveloperPortalScreen.kt:171)")
                }
                // A null value means the list is still loading and shows a gray note.
                when (val current = webhooks.value) {
                    null -> {
                        // Each branch opens its own group with a distinct key, so switching
                        // between loading, failure and success replaces the content. Every start
                        // needs a matching end.
                        c.startReplaceableGroup(1974640730)
                        sourceInformation(c, "173@7278L38,172@7238L142")
                        MelreDorNote(stringResource(R.string.state_loading, c, 0), tone = MelreDorTone.Gray, c = c, changed = 0xC00, changed1 = 0x6)
                        c.endReplaceableGroup()
                    }
                    is ApiResult.Failure -> {
                        c.startReplaceableGroup(1974646693)
                        sourceInformation(c, "177@7464L55,176@7421L249")
                        // The failure message comes from the result and is shown under a fixed
                        // title.
                        MelreDorBanner(title = stringResource(R.string.developer_webhooks_error_title, c, 0), message = current.message, tone = MelreDorTone.Red, icon = MelreDorIcon.ALERT, c = c, changed = 0x6C00, changed1 = 0x62)
                        c.endReplaceableGroup()
                    }
                    is ApiResult.Success -> {
                        c.startReplaceableGroup(1974657126)
                        sourceInformation(c, "")
                        // A successful but empty list gets an explanatory banner instead of no
                        // rows.
                        if (current.value.isEmpty()) {
                            c.startReplaceableGroup(1084819092)
                            sourceInformation(c, "184@7803L55,185@7895L54,183@7756L314")
                            MelreDorBanner(title = stringResource(R.string.developer_webhooks_empty_title, c, 0), message = stringResource(R.string.developer_webhooks_empty_body, c, 0), tone = MelreDorTone.Blue, icon = MelreDorIcon.LINK, c = c, changed = 0x6C00, changed1 = 0x62)
                            c.endReplaceableGroup()
                        } else {
                            c.startReplaceableGroup(1085196827)
                            sourceInformation(c, "*191@8166L907")
                            current.value.forEach { webhook ->
                                // Each card gets its own actions bound to its webhook.
                                val onWebhook = WebhookCardLambda1_1(developerRepository, webhook, signingSecretTitle, revealedSecret, scope, busy, actionError, apiKeys, webhooks)
                                val onTest = WebhookCardLambda1_2(developerRepository, webhook, scope, busy, actionError, apiKeys, webhooks)
                                val onVerify = WebhookCardLambda1_3(developerRepository, webhook, scope, busy, actionError, apiKeys, webhooks)
                                val onDelete = WebhookCardLambda1_4(developerRepository, webhook, scope, busy, actionError, apiKeys, webhooks)
                                WebhookCard(webhook, busy = !busy.value, onOpen = onWebhook, onTest = onTest, onVerify = onVerify, onDelete = onDelete, c = c, changed = 0x0)
                            }
                            c.endReplaceableGroup()
                        }
                        c.endReplaceableGroup()
                    }
                    else -> {
                        c.startReplaceableGroup(1086189974)
                        c.endReplaceableGroup()
                    }
                }
                // The form sits outside the branches, so it shows during loading and failure too,
                // and is disabled while busy is set.
                CreateWebhookForm(enabled = !busy.value, onCreate = CreateWebhookFormLambda(developerRepository, signingSecretTitle, revealedSecret, scope, busy, actionError, apiKeys, webhooks), c = c, changed = 0x0)
            // Closes the trace only when tracing is active, matching the start above.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
            }
    }
}
