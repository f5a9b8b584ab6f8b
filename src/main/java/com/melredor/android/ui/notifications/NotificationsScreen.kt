/*
 * Builds the in-app notification inbox. A view model created once and wired to the repository
 * pushes each new NotificationsState into a MutableState, and the screen maps that state to the
 * scaffold's loading, offline, error or content view. One shared refreshing flag is set by
 * notificationsScreenPerform around every background task, and the mark-all header action and the
 * cards read it to switch themselves off while work runs. The filter index and the visible list
 * derived from it go to NotificationsListBlock, followed by the stale-alert row and the explainer
 * rows. The first load starts from a LaunchedEffect.
 */
package com.melredor.android.ui.notifications

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.notifications.InAppNotification
import com.melredor.android.feature.notifications.NotificationsRepository
import com.melredor.android.feature.notifications.NotificationsState
import com.melredor.android.feature.notifications.NotificationsViewModel
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorCard
import com.melredor.android.ui.design.MelreDorHeaderAction
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * In-app notification inbox: delivery health, the all/unread filter with the notification cards,
 * and the explainer rows. Each explainer row is enabled only when its handler is given.
 */
@Composable
fun NotificationsScreen(
    repository: NotificationsRepository,
    onOpenStaleAlertsInfo: (() -> Unit)? = null,
    onOpenNotificationKinds: (() -> Unit)? = null,
    onOpenWhatWeSend: (() -> Unit)? = null,
    onOpenChannelUsage: (() -> Unit)? = null,
    onOpenTapStates: (() -> Unit)? = null,
    onOpenLockScreenInfo: (() -> Unit)? = null,
    onOpenQuietHours: (() -> Unit)? = null,
    onOpenInfoPattern: (() -> Unit)? = null,
    onOpenNotificationsOff: (() -> Unit)? = null,
) {
    // Coroutines launched in this scope are cancelled when the screen leaves composition, and the
    // finally block in notificationsScreenPerform still resets refreshing when that happens.
    val scope = rememberCoroutineScope()
    // Stays Loading until the view model's onStateChange replaces it, so the scaffold shows its
    // loading state on first frame.
    val state = remember { mutableStateOf<NotificationsState>(NotificationsState.Loading) }
    // The same instance is handed to every action and to the list block, so one flag gates the
    // header action and all cards together.
    val refreshing = remember { mutableStateOf(false) }
    // 0 shows every notification, 1 only the unread ones.
    val filter = remember { mutableIntStateOf(0) }
    // Remembered with no key, so the lambdas keep the repository from the first composition; a
    // different repository passed on a later recomposition is not picked up.
    val viewModel = remember {
        NotificationsViewModel(
            fetchMine = { repository.fetchMine() },
            unreadCount = { repository.unreadCount() },
            markReadCall = { repository.markRead(it) },
            markAllReadCall = { repository.markAllRead() },
            deleteCall = { repository.delete(it) },
            onStateChange = { state.value = it },
        )
    }
    // Keyed on Unit, so it runs once each time the screen enters composition, not on
    // recomposition; it goes through notificationsScreenPerform, so refreshing turns true for the
    // first load too.
    LaunchedEffect(Unit) { notificationsScreenReload(viewModel, scope, refreshing) }

    // Read into a local val so the when below can smart-cast it to Error and read offline and
    // message.
    val current = state.value
    val content = current as? NotificationsState.Content
    // Any state other than Content gives unread 0 and no items, so while loading or after an error
    // there is no attention banner and no mark-all action.
    val unread = content?.unread ?: 0L
    val items = content?.items.orEmpty()
    // Filtering happens here on the client. With items A (read), B and C (unread), filter 1 gives
    // [B, C] and filter 0 gives all three, while unread comes from the server and is unaffected by
    // the filter.
    val visible = if (filter.intValue == 1) items.filterNot { it.read } else items
    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.section_settings),
        title = stringResource(R.string.section_notifications),
        state = when (current) {
            is NotificationsState.Loading -> MelreDorScreenState.Loading
            is NotificationsState.Error ->
                if (current.offline) {
                    MelreDorScreenState.Offline(
                        title = stringResource(R.string.offline_title),
                        body = stringResource(R.string.offline_body),
                        retryLabel = stringResource(R.string.action_retry),
                    )
                } else {
                    // The body is the view model's message as given.
                    MelreDorScreenState.Error(
                        title = "We couldn't load your notifications",
                        body = current.message,
                        retryLabel = stringResource(R.string.action_retry),
                    )
                }
            is NotificationsState.Content -> MelreDorScreenState.Content
        },
        onRetry = ReloadAction(viewModel, scope, refreshing),
        // Mark-all is offered only while something is unread and no refresh is running.
        headerActions = if (unread > 0 && !refreshing.value) {
            {
                MelreDorHeaderAction(
                    icon = MelreDorIcon.CHECK,
                    contentDescription = "Mark all as read",
                    onClick = MarkAllReadAction(viewModel, scope, refreshing),
                )
            }
        } else {
            // A null value leaves the header with no action at all.
            null
        },
    ) {
        MelreDorBlockColumn { NotificationDeliveryBanner() }
        // Each block class is built anew on every recomposition and then invoked with the column's
        // scope as this.
        MelreDorBlockColumn { NotificationsListBlock(unread, visible, filter, viewModel, scope, refreshing)(this) }
        MelreDorBlockColumn { StaleAlertsInfoRow(onOpenStaleAlertsInfo)(this) }
        // The arguments are positional and all share one function type, so their order must match
        // NotificationExplainerRows' constructor exactly. A swap still compiles but wires a row to
        // the wrong explainer.
        MelreDorBlockColumn {
            NotificationExplainerRows(
                onOpenNotificationKinds,
                onOpenWhatWeSend,
                onOpenChannelUsage,
                onOpenTapStates,
                onOpenLockScreenInfo,
                onOpenQuietHours,
                onOpenInfoPattern,
                onOpenNotificationsOff,
            )(this)
        }
    }
}

/**
 * One notification. Tapping the card opens it (marking it read); the delete action asks first.
 * Both are off while [enabled] is false.
 */
@Composable
internal fun NotificationCard(
    notification: InAppNotification,
    enabled: Boolean,
    onOpen: () -> Unit,
    onDelete: () -> Unit,
) {
    // A null or blank title falls back to the untitled string. The subtitle joins type and
    // createdAt with " · ", so only a type gives just that type, and neither gives an empty string
    // that ifBlank turns into null. Read cards get neither badge nor accent, and a disabled card
    // passes null for both handlers.
    MelreDorCard(
        title = notification.title?.takeIf { it.isNotBlank() } ?: stringResource(R.string.portal_surface_notification_untitled),
        subtitle = listOfNotNull(notification.type, notification.createdAt).joinToString(" · ").ifBlank { null },
        description = notification.body?.takeIf { it.isNotBlank() },
        badge = if (notification.read) null else stringResource(R.string.notifications_filter_unread),
        badgeTone = MelreDorTone.Orange,
        accentTone = if (notification.read) null else MelreDorTone.Orange,
        actionLabel = stringResource(R.string.action_delete),
        onAction = if (enabled) onDelete else null,
        onClick = if (enabled) onOpen else null,
    )
}

/**
 * Runs [task] off the main thread in [scope], holding [refreshing] true until it ends, failed or
 * cancelled. The view model reports the outcome through its state.
 */
internal fun notificationsScreenPerform(
    scope: CoroutineScope,
    refreshing: MutableState<Boolean>,
    task: suspend () -> Unit,
) {
    // Set synchronously, before the coroutine is launched, so the recomposition triggered by this
    // call already sees refreshing as true.
    refreshing.value = true
    scope.launch {
        try {
            // The task runs on the IO dispatcher, and the finally below runs after withContext
            // returns, back in the scope's own context.
            withContext(Dispatchers.IO) { performBlock(task) }
        } finally {
            // Nothing here stops a second task from starting. If two tasks overlap, whichever
            // finishes first sets the flag to false while the other is still running.
            refreshing.value = false
        }
    }
}

/** Reloads the inbox through [notificationsScreenPerform]. */
internal fun notificationsScreenReload(
    viewModel: NotificationsViewModel,
    scope: CoroutineScope,
    refreshing: MutableState<Boolean>,
) = notificationsScreenPerform(scope, refreshing) { viewModel.load() }
