/*
 * Renders the developer portal: API keys and webhooks loaded from a DeveloperRepository, cards and
 * forms for working with them, a banner for a newly created secret, and previews of full-screen
 * system edge states. DeveloperPortalScreen owns all shared state as remembered holders and passes
 * those holders down to the section blocks. act runs one repository action at a time behind a busy
 * flag, records a failure message and then calls reload, which fetches both lists on the IO
 * dispatcher. While an edge state is selected, its own screen replaces the portal until its back
 * action clears the selection. The cards and forms only report user intent through callbacks, and
 * the forms keep their own input state.
 */
package com.melredor.android.ui.developer

import android.content.Context
import android.os.BatteryManager
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.security.SensitiveClipboard
import com.melredor.android.feature.developer.ApiKeyResponse
import com.melredor.android.feature.developer.ApiKeyStatus
import com.melredor.android.feature.developer.CreateApiKeyRequest
import com.melredor.android.feature.developer.DeveloperRepository
import com.melredor.android.feature.developer.WebhookRequest
import com.melredor.android.feature.developer.WebhookResponse
import com.melredor.android.feature.developer.WebhookStatus
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorToggleCard
import com.melredor.android.ui.design.MelreDorToggleEntry
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun DeveloperPortalScreen(developerRepository: DeveloperRepository) {
    // Null means the list has not been loaded yet. The scaffold shows Loading only while both this
    // and webhooks are null.
    val apiKeys = remember { mutableStateOf<ApiResult<List<ApiKeyResponse>>?>(null) }
    val webhooks = remember { mutableStateOf<ApiResult<List<WebhookResponse>>?>(null) }
    // Shared by every action on the screen; act refuses to start while it is true and clears it
    // only after the follow-up reload.
    val busy = remember { mutableStateOf(false) }
    // Title and value of a just-created secret that is shown to the user.
    val revealedSecret = remember { mutableStateOf<Pair<String, String>?>(null) }
    // Message of the last failed action, cleared when the next action starts, so a stale error
    // never sits beside a newer result.
    val actionError = remember { mutableStateOf<String?>(null) }
    // Non-null selects a full-screen edge state; the remembered holders above it survive while
    // that screen is shown.
    val activeEdgeState = remember { mutableStateOf<EdgeState?>(null) }
    // Coroutines launched here are tied to this composition and are cancelled when the screen
    // leaves it, including reloads started by act.
    val scope = rememberCoroutineScope()

    // Edge states replace the whole portal, so we render them full-screen instead of in-flow.
    activeEdgeState.value?.let { state ->
        EdgeStateScreen(state, onBack = { activeEdgeState.value = null })
        // Returning here drops everything below from composition, including the LaunchedEffect.
        // When the edge state is cleared, that effect enters composition again and runs a fresh
        // reload.
        return
    }

    // Resolved during composition because stringResource cannot be called from click callbacks;
    // the blocks receive the plain strings to pair with a new secret.
    val apiKeySecretLabel = stringResource(R.string.developer_secret_apikey_title)
    val webhookSecretLabel = stringResource(R.string.developer_secret_signing_title)

    // Loaded in sequence off the main thread, so webhooks keep their previous value until the API
    // keys call finishes.
    LaunchedEffect(Unit) { reload(apiKeys, webhooks, developerRepository) }

    // Because reload writes API keys first, the state switches to Content as soon as that call
    // returns, even while webhooks are still null.
    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.developer_eyebrow),
        title = stringResource(R.string.section_developer),
        state = if (apiKeys.value == null && webhooks.value == null) MelreDorScreenState.Loading else MelreDorScreenState.Content,
        onRetry = { scope.launch { reload(apiKeys, webhooks, developerRepository) } },
    ) {
        // ── Secret reveal banner ─────────────────────────────────────────────
        MelreDorBlockColumn {
            // The block is built from the secret and error holders and then applied to this
            // column's scope, so it can read and clear both.
            DeveloperPortalSecretAndErrorBlock(revealedSecret, actionError)(this)
        }

        // The same busy holder is passed to both sections below, so an action started in one
        // section also blocks actions in the other.
        MelreDorSectionTitle(stringResource(R.string.developer_apikeys_title))
        // Both lists are passed so an action can refresh both.
        MelreDorBlockColumn { DeveloperPortalKeysBlock(apiKeys, busy, developerRepository, scope, actionError, webhooks, apiKeySecretLabel, revealedSecret)(this) }

        MelreDorSectionTitle(stringResource(R.string.developer_webhooks_title))
        // Takes apiKeys as well as its own list so that an action started here can reload both
        // sections through act.
        MelreDorBlockColumn { DeveloperWebhooksContent(webhooks, busy, developerRepository, webhookSecretLabel, revealedSecret, scope, actionError, apiKeys)(this) }

        // ── Edge states preview ──
        MelreDorSectionTitle("System & edge states")
        // EdgeCaseRows only receives the holder; setting it makes the next composition take the
        // early return above.
        MelreDorBlockColumn {
            EdgeCaseRows(activeEdgeState)
        }
    }
}

/**
 * These accessors read or write the holder's value directly. Each holder is snapshot state, so a
 * write schedules recomposition of any composable that read it, whichever thread the write comes
 * from.
 */
private fun readApiKeys(state: MutableState<ApiResult<List<ApiKeyResponse>>?>): ApiResult<List<ApiKeyResponse>>? {
    return state.value
}

private fun writeApiKeys(state: MutableState<ApiResult<List<ApiKeyResponse>>?>, value: ApiResult<List<ApiKeyResponse>>?) {
    state.value = value
}

private fun readWebhooks(state: MutableState<ApiResult<List<WebhookResponse>>?>): ApiResult<List<WebhookResponse>>? {
    return state.value
}

private fun writeWebhooks(state: MutableState<ApiResult<List<WebhookResponse>>?>, value: ApiResult<List<WebhookResponse>>?) {
    state.value = value
}

private fun readBusy(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeBusy(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readRevealedSecret(state: MutableState<Pair<String, String>?>): Pair<String, String>? {
    return state.value
}

private fun writeRevealedSecret(state: MutableState<Pair<String, String>?>, value: Pair<String, String>?) {
    state.value = value
}

private fun readActionError(state: MutableState<String?>): String? {
    return state.value
}

private fun writeActionError(state: MutableState<String?>, value: String?) {
    state.value = value
}

private fun readEdgeState(state: MutableState<EdgeState?>): EdgeState? {
    return state.value
}

private fun writeEdgeState(state: MutableState<EdgeState?>, value: EdgeState?) {
    state.value = value
}

/**
 * Fetches both lists one after the other and stores each result as an ApiResult, so a failed fetch
 * is kept as a value for the section to render rather than leaving the old data in place.
 */
internal suspend fun reload(
    apiKeys: MutableState<ApiResult<List<ApiKeyResponse>>?>,
    webhooks: MutableState<ApiResult<List<WebhookResponse>>?>,
    developerRepository: DeveloperRepository,
) {
    // Both repository calls run on the IO dispatcher. The API keys write becomes visible before
    // the webhook call starts, which is why the two sections can fill in at different moments.
    withContext(Dispatchers.IO) {
        writeApiKeys(apiKeys, developerRepository.listApiKeys())
        writeWebhooks(webhooks, developerRepository.listWebhooks())
    }
}

// Runs one repository action at a time, records its failure message, then reloads both lists.
internal fun act(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    actionError: MutableState<String?>,
    apiKeys: MutableState<ApiResult<List<ApiKeyResponse>>?>,
    webhooks: MutableState<ApiResult<List<WebhookResponse>>?>,
    developerRepository: DeveloperRepository,
    block: () -> ApiResult<*>,
) {
    // A tap while another action runs is ignored, not queued.
    if (readBusy(busy)) return
    // Set before launching, so a second tap in the same frame already sees busy and returns.
    writeBusy(busy, true)
    writeActionError(actionError, null)
    scope.launch {
        // The block runs on the IO dispatcher. Its result type is ApiResult<*>, so any repository
        // call fits, whatever its payload.
        val result = withContext(Dispatchers.IO) { block() }
        // Only a Failure sets the message; a success leaves it null after the clear above.
        if (result is ApiResult.Failure) writeActionError(actionError, result.message)
        // Runs after both success and failure, so the lists show the server's state rather than a
        // guessed local change.
        reload(apiKeys, webhooks, developerRepository)
        // Released only after the reload finishes, so controls gated on busy stay disabled until
        // the refreshed lists are in place.
        writeBusy(busy, false)
    }
}

// Full screens for the edge states.
@Composable
private fun EdgeStateScreen(state: EdgeState, onBack: () -> Unit) {
    // Each listed value maps to its own screen sharing the same onBack; any other value renders
    // nothing.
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
        backLabel = stringResource(R.string.action_back),
        onBack = onBack,
    ) {
        MelreDorBlockColumn {
            // The content block receives onBack so it can offer its own way back, and it is
            // applied to this column's scope.
            DeepLinkGoneScreenContent(onBack)(this)
        }
    }
}

@Composable
private fun BatteryCriticalScreen(onBack: () -> Unit) {
    // Read during composition so the remember block below can use it; LocalContext cannot be read
    // outside composition.
    val context = LocalContext.current
    // Read the device's own battery level; null when unavailable or out of range.
    val batteryPercent =
        remember {
            // The safe cast yields null when the service is missing or of another type, and the
            // null then passes through to batteryPercent.
            val bm = context.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager
            // BatteryManager returns a sentinel such as Integer.MIN_VALUE when the capacity is
            // unsupported, so only 0..100 is kept: 57 stays 57, while a negative value becomes
            // null. Because remember has no keys, the level is read once and does not follow the
            // battery while the screen stays shown.
            bm?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)?.takeIf { it in 0..100 }
        }
    MelreDorScreenScaffold(
        title = "Battery is low, and a check-in is due",
        eyebrow = "Low power",
        subtitle = "This takes two seconds and one unlock. Finish the critical step before your phone sleeps.",
        onBack = onBack,
        backLabel = stringResource(R.string.action_back),
    ) {
        // One bounded column.
        MelreDorBlockColumn {
            // Receives the possibly null percentage, so the content must handle an unknown level
            // as well as a real one.
            BatteryCriticalScreenContent(batteryPercent, onBack)(this)
        }
    }
}

/** Shown when the app cannot operate in the user's current region. */
@Composable
private fun RegionUnavailableScreen(onBack: () -> Unit) {
    // Unlike the other edge screens, this one puts a section title above its column and calls its
    // content directly inside the column.
    MelreDorScreenScaffold(
        title = "We cannot operate from here yet",
        eyebrow = "Region",
        subtitle = "You appear to be in a country where we are not licensed to hold this data.",
        onBack = onBack,
        backLabel = stringResource(R.string.action_back),
    ) {
        MelreDorSectionTitle("What you can still do")
        // One bounded column.
        MelreDorBlockColumn {
            RegionUnavailableContent(onBack)
        }
    }
}

// Capability row showing whether a feature is available.

internal fun capabilityRow(
    title: String,
    available: Boolean,
): MelreDorRowItem =
    MelreDorRowItem(
        title = title,
        trailingValue = if (available) "Yes" else "No",
        tone = if (available) MelreDorTone.Green else MelreDorTone.Gray,
        showChevron = false,
    )

/**
 * Same scaffold pattern as the other edge screens: fixed English copy with a back action that
 * clears the selected edge state.
 */
@Composable
private fun ClockWrongScreen(onBack: () -> Unit) {
    MelreDorScreenScaffold(
        title = "This phone's clock looks wrong",
        eyebrow = "System state",
        subtitle = "Time-based codes and check-ins will not work until it is right.",
        onBack = onBack,
        backLabel = stringResource(R.string.action_back),
    ) {
        // One bounded column.
        MelreDorBlockColumn {
            // The content block receives onBack and is applied to the column's scope.
            ClockWrongScreenContent(onBack)(this)
        }
    }
}

// Example screen with long values that must wrap and scroll.
@Composable
private fun LongContentScreen(onBack: () -> Unit) {
    MelreDorScreenScaffold(
        title = "Long values",
        eyebrow = "Design system",
        subtitle = "A worked example proving long names, amounts and descriptions wrap and scroll instead of breaking the layout.",
        onBack = onBack,
        backLabel = stringResource(R.string.action_back),
    ) {
        // The shared block is applied to the scaffold's content scope, so its rows lay out in that
        // scope like inline content.
        DeveloperPortalScreenBlocks.longValuesBlock(this)
    }
}

// Example of the English fallback where a translation is missing.
@Composable
private fun MissingTranslationScreen(onBack: () -> Unit) {
    MelreDorScreenScaffold(
        title = "Some phrases aren't translated yet",
        eyebrow = "Localization",
        subtitle = "Where a translation is missing, the English shows rather than a blank.",
        onBack = onBack,
        backLabel = stringResource(R.string.action_back),
    ) {
        // A translated row beside one that falls back to English, each flagged by its chip, in
        // place of a blank.
        DeveloperPortalScreenBlocks.missingTranslationBlock(this)
    }
}

/**
 * The eyebrow count is fixed text and is not computed from the items the block renders.
 */
@Composable
private fun EverythingAtOnceScreen(onBack: () -> Unit) {
    MelreDorScreenScaffold(
        eyebrow = "3 things need you",
        title = "Design system",
        subtitle = "Three notifications, one screen, ordered by what actually matters.",
        onBack = onBack,
        backLabel = stringResource(R.string.action_back),
    ) {
        // One grouped banner, then the items ordered by consequence.
        DeveloperPortalScreenBlocks.everythingAtOnceBlock(this)
    }
}

/**
 * Shows a secret's title and full value with a warning, a copy button and a dismiss button. The
 * card never clears itself; dismissal is left entirely to onDismiss.
 */
@Composable
fun SecretCard(
    title: String,
    value: String,
    onDismiss: () -> Unit,
) {
    // Captured during composition because the click lambda below runs outside composition and
    // cannot read LocalContext there.
    val context = LocalContext.current
    MelreDorBlockCard(fill = MelreDorPalette.toneGoldTint) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md),
            verticalArrangement = Arrangement.Top,
        ) {
            Text(
                text = title,
                style = MaterialTheme.typography.titleSmall,
                color = MelreDorPalette.ink,
            )
            Spacer(Modifier.height(MelreDorSpace.s))
            Text(
                text = value,
                style = MaterialTheme.typography.bodyMedium,
                color = MelreDorPalette.ink,
            )
            Spacer(Modifier.height(MelreDorSpace.s))
            Text(
                text = stringResource(R.string.developer_secret_warning),
                style = MaterialTheme.typography.bodySmall,
                color = MelreDorPalette.muted,
            )
            Spacer(Modifier.height(MelreDorSpace.m))
            // Each button has weight 1f, so the two split the row's width equally after the spacer
            // between them.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // The copy goes through copySecretToClipboard, like every other secret copy.
                MelreDorButton(
                    label = stringResource(R.string.developer_secret_copy),
                    onClick = {
                        // Puts the secret value on the system clipboard
                        copySecretToClipboard(context, value)
                    },
                    modifier = Modifier.weight(1f),
                )
                Spacer(Modifier.width(MelreDorSpace.m))
                MelreDorButton(
                    label = stringResource(R.string.developer_secret_dismiss),
                    onClick = onDismiss,
                    modifier = Modifier.weight(1f),
                    variant = MelreDorButtonVariant.Secondary,
                )
            }
        }
    }
}

/**
 * Every copy uses the fixed clip label "secret", so the label never carries anything about which
 * secret was copied.
 */
internal fun copySecretToClipboard(context: Context, value: String) {
    SensitiveClipboard.copy(context, "secret", value)
}

/**
 * Draws one API key with its label, prefix, optional scopes and a status chip. A single Danger
 * button is shown, and its action depends on the key's status.
 */
@Composable
internal fun ApiKeyCard(
    key: ApiKeyResponse,
    enabled: Boolean,
    onRevoke: () -> Unit,
    onDelete: () -> Unit,
) {
    MelreDorBlockCard {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(MelreDorSpace.md),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(key.label, style = MaterialTheme.typography.titleSmall, color = MelreDorPalette.ink)
            Spacer(Modifier.height(MelreDorSpace.xs))
            Text(
                stringResource(R.string.developer_key_prefix, key.keyPrefix),
                style = MaterialTheme.typography.bodySmall,
                color = MelreDorPalette.muted,
            )
            // When scopes is null, both the line and its spacer are left out, so no blank gap is
            // drawn.
            key.scopes?.let { scopes ->
                Spacer(Modifier.height(MelreDorSpace.xs))
                Text(
                    stringResource(R.string.developer_key_scopes, scopes),
                    style = MaterialTheme.typography.bodySmall,
                    color = MelreDorPalette.muted,
                )
            }
            Spacer(Modifier.height(MelreDorSpace.s))
            // The chip shows the raw enum name; only ACTIVE is green, and every other status is
            // gray.
            MelreDorStatusChip(
                label = key.status.name,
                tone = if (key.status == ApiKeyStatus.ACTIVE) MelreDorTone.Green else MelreDorTone.Gray,
            )
            Spacer(Modifier.height(MelreDorSpace.m))
            // Active keys can be revoked; any other key can only be deleted.
            if (key.status == ApiKeyStatus.ACTIVE) {
                // enabled comes from the caller, so both revoke and delete are disabled together
                // while it is false.
                MelreDorButton(
                    label = stringResource(R.string.developer_revoke),
                    onClick = onRevoke,
                    variant = MelreDorButtonVariant.Danger,
                    enabled = enabled,
                )
            } else {
                MelreDorButton(
                    label = stringResource(R.string.developer_key_delete),
                    onClick = onDelete,
                    variant = MelreDorButtonVariant.Danger,
                    enabled = enabled,
                )
            }
        }
    }
}

// Draws one webhook as a card, with its address, events, description, status and action buttons.
@Composable
internal fun WebhookCard(
    hook: WebhookResponse,
    enabled: Boolean,
    onRotate: () -> Unit,
    onPause: () -> Unit,
    onResume: () -> Unit,
    onDelete: () -> Unit,
) {
    // Computed once and used for the chip tone, the pause or resume label and the toggle action,
    // so all three always agree.
    val active = hook.status == WebhookStatus.ACTIVE
    MelreDorBlockCard {
        Column(Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
            Text(hook.url, style = MaterialTheme.typography.titleSmall, color = MelreDorPalette.ink)
            Spacer(Modifier.height(MelreDorSpace.xs))
            Text(hook.events, style = MaterialTheme.typography.bodySmall, color = MelreDorPalette.muted)
            hook.description?.let {
                Spacer(Modifier.height(MelreDorSpace.xs))
                Text(it, style = MaterialTheme.typography.bodySmall, color = MelreDorPalette.muted)
            }
            Spacer(Modifier.height(MelreDorSpace.s))
            MelreDorStatusChip(hook.status.name, if (active) MelreDorTone.Green else MelreDorTone.Gray)
            Spacer(Modifier.height(MelreDorSpace.m))
            Row(Modifier.fillMaxWidth()) {
                MelreDorButton(stringResource(R.string.developer_rotate), onRotate, Modifier.weight(1f), variant = MelreDorButtonVariant.Secondary, enabled = enabled)
                Spacer(Modifier.width(MelreDorSpace.m))
                // One button toggles between pausing and resuming, depending on the current status.
                val pauseResumeLabel = stringResource(if (active) R.string.developer_pause else R.string.developer_resume)
                // Kept as the same lambda until the status or either callback changes. When a hook
                // goes from ACTIVE to another status, the key changes and the new lambda calls
                // onResume instead of onPause.
                val pauseResumeAction = remember(active, onPause, onResume) {
                    { if (active) onPause() else onResume() }
                }
                MelreDorButton(pauseResumeLabel, pauseResumeAction, Modifier.weight(1f), variant = MelreDorButtonVariant.Secondary, enabled = enabled)
            }
            Spacer(Modifier.height(MelreDorSpace.s))
            // Delete is offered in every status, unlike ApiKeyCard, where it appears only for keys
            // that are not active.
            MelreDorButton(stringResource(R.string.action_delete), onDelete, variant = MelreDorButtonVariant.Danger, enabled = enabled)
        }
    }
}

@Composable
internal fun CreateApiKeyForm(
    enabled: Boolean,
    onCreate: (CreateApiKeyRequest) -> Unit,
) {
    // The holder itself goes to the change and submit handlers so they can write and clear it,
    // while the delegate below only reads it for display.
    val labelState = remember { mutableStateOf("") }
    val label by labelState
    val scopesState = remember { mutableStateOf("") }
    val scopes by scopesState
    MelreDorBlockCard {
        Column(modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
            MelreDorSectionTitle(title = stringResource(R.string.developer_create_key_title))
            MelreDorField(
                label = stringResource(R.string.developer_field_label),
                value = label,
                onValueChange = CreateApiKeyLabelHandler(labelState),
                enabled = enabled,
                singleLine = true,
            )
            Spacer(Modifier.height(MelreDorSpace.m))
            MelreDorField(
                label = stringResource(R.string.developer_field_scopes),
                value = scopes,
                onValueChange = CreateApiKeyScopesHandler(scopesState),
                enabled = enabled,
            )
            Spacer(Modifier.height(MelreDorSpace.l))
            // Clickable only when the label has a non-blank character. The label and scopes are sent
            // trimmed, blank scopes as none, and both fields clear afterwards.
            MelreDorButton(
                label = stringResource(R.string.developer_create_key_action),
                onClick = CreateApiKeySubmitAction(onCreate, labelState, scopesState),
                enabled = enabled && label.isNotBlank(),
            )
        }
    }
}

// Webhook events offered as toggles in the creation form. Each event name uses the lowercase
// dotted resource.action form.
private val SUGGESTED_EVENTS =
    listOf(
        "vault.updated",
        "nominee.added",
        "asset.confirmed",
        "document.added",
        "inheritance.triggered",
        "billing.updated",
    )

@Composable
internal fun CreateWebhookForm(
    enabled: Boolean,
    onCreate: (WebhookRequest) -> Unit,
) {
    // remember keeps input across recompositions but not across a configuration change. The
    // submit action clears the fields after onCreate.
    val urlState = remember { mutableStateOf("") }
    // The delegate reads the holder during composition, so each keystroke recomposes the field and
    // re-evaluates the submit button's enabled check.
    val url by urlState
    val descriptionState = remember { mutableStateOf("") }
    val description by descriptionState
    // A snapshot list, so switching an event on or off recomposes both the toggle entries and the
    // submit button's enabled check.
    val selectedEvents = remember { mutableStateListOf<String>() }

    MelreDorBlockCard {
        Column(
            modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            MelreDorSectionTitle(
                title = stringResource(R.string.developer_create_webhook_title),
            )
            MelreDorField(
                label = stringResource(R.string.developer_field_url),
                value = url,
                onValueChange = CreateWebhookUrlHandler(urlState),
                enabled = enabled,
                singleLine = true,
                leadingIcon = MelreDorIcon.LINK,
            )
            Spacer(Modifier.height(MelreDorSpace.m))
            MelreDorField(
                label = stringResource(R.string.developer_field_description),
                value = description,
                onValueChange = CreateWebhookDescriptionHandler(descriptionState),
                enabled = enabled,
            )
            Spacer(Modifier.height(MelreDorSpace.l))
            // Toggles always appear in SUGGESTED_EVENTS order, but the request lists events in the
            // order they were switched on. Tapping "billing.updated" and then "vault.updated"
            // gives "billing.updated,vault.updated".
            MelreDorToggleCard(
                title = stringResource(R.string.developer_events_label),
                entries =
                    SUGGESTED_EVENTS.map { event ->
                        MelreDorToggleEntry(
                            title = event,
                            checked = event in selectedEvents,
                            enabled = enabled,
                            onCheckedChange = CreateWebhookEventToggle(selectedEvents, event),
                        )
                    },
            )
            Spacer(Modifier.height(MelreDorSpace.l))
            // Enabled only with a non-blank URL and at least one event. The URL is not checked
            // further, and the description may be empty. The submit action trims the text.
            MelreDorButton(
                label = stringResource(R.string.developer_create_webhook_action),
                onClick = CreateWebhookSubmitAction(onCreate, selectedEvents, urlState, descriptionState),
                enabled = enabled && url.isNotBlank() && selectedEvents.isNotEmpty(),
            )
        }
    }
}
