/*
 * Renders the notification list section: a two-option filter whose selection lives in the shared
 * filter state, an orange banner while unread is above zero, then either an empty-state banner or
 * one card per visible notification. The visible list and unread count arrive already computed, so
 * no filtering happens here. Deleting takes two steps: a card's delete action is handed the
 * pending-delete state, and a non-null value there brings up a confirm dialog. The refreshing
 * state disables every card and is also passed, with the view model and coroutine scope, to the
 * open and confirm-delete actions.
 */
package com.melredor.android.ui.notifications

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.notifications.InAppNotification
import com.melredor.android.feature.notifications.NotificationsViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorConfirmDialog
import com.melredor.android.ui.design.MelreDorSegmentedControl
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope

/**
 * The all/unread filter, an attention banner while anything is unread, and the visible
 * notifications as cards. Deleting a card first asks for confirmation.
 */
@Suppress("UNUSED_PARAMETER", "UNUSED_VARIABLE")
internal class NotificationsListBlock(
    private val unread: Long,
    private val visible: List<InAppNotification>,
    private val filter: MutableIntState,
    private val viewModel: NotificationsViewModel,
    private val coroutineScope: CoroutineScope,
    private val refreshing: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Index 0 selects all and index 1 selects unread, following the option list order. The
        // change handler is remembered once, so it keeps the same filter state object across
        // recompositions.
        MelreDorSegmentedControl(
            options = listOf(
                stringResource(R.string.notifications_filter_all),
                stringResource(R.string.notifications_filter_unread)
            ),
            selectedIndex = filter.intValue,
            onSelect = remember { FilterChangeHandler(filter) }
        )

        // The Long count is passed as the format argument of the attention title, so 3 unread
        // items give the title the value 3.
        if (unread > 0) {
            MelreDorBanner(
                tone = MelreDorTone.Orange,
                icon = MelreDorIcon.BELL,
                title = stringResource(R.string.notifications_attention_title, unread),
                body = stringResource(R.string.notifications_attention_body)
            )
        }

        // An empty list shows the blue empty banner instead of cards. The confirm dialog is only
        // composed in the other branch, so it cannot show here.
        if (visible.isEmpty()) {
            MelreDorBanner(
                tone = MelreDorTone.Blue,
                icon = MelreDorIcon.CHECK,
                title = stringResource(R.string.notifications_filter_empty_title),
                body = stringResource(R.string.notifications_filter_empty_body)
            )
        } else {
            // This state is remembered inside the non-empty branch. If the list becomes empty, the
            // state leaves composition and any pending delete is forgotten. Null means no dialog
            // is shown.
            val confirmDelete = remember { mutableStateOf<Long?>(null) }
            // The dialog exists only while a value is set. Its confirm action is built afresh each
            // pass with the current value, while the dismiss action is remembered against the same
            // state.
            confirmDelete.value?.let { toDelete ->
                MelreDorConfirmDialog(
                    title = stringResource(R.string.notifications_delete_confirm_title),
                    body = stringResource(R.string.notifications_delete_confirm_body),
                    confirmLabel = stringResource(R.string.action_delete),
                    onConfirm = DeleteNotificationAction(viewModel, toDelete, coroutineScope, refreshing),
                    onDismiss = remember { DismissConfirmDeleteAction(confirmDelete) }
                )
            }
            // Cards follow list order, and all of them are disabled while refreshing.value is
            // true. The open action is rebuilt on each pass, but remember(n) keeps one delete
            // action per notification and rebuilds it only when n changes.
            for (n in visible) {
                NotificationCard(
                    notification = n,
                    enabled = !refreshing.value,
                    onOpen = MarkNotificationReadAction(n, viewModel, coroutineScope, refreshing),
                    onDelete = remember(n) { ConfirmDeleteAction(n, confirmDelete) }
                )
            }
        }
    }
}
