/*
 * Renders a sign-in history screen. A SignInHistoryViewModel loads audit-log pages through
 * AuditRepository and pushes each SignInHistoryState into Compose state, which picks the
 * scaffold's loading, error, empty or content mode. The first load runs once on entry, and again
 * on retry, through refreshEvents. A chip row narrows the loaded events locally to all, successful
 * or blocked ones. Lockdown flags and the shared coroutine scope live here and are handed down to
 * the history block, which writes them.
 */
package com.melredor.android.ui.security

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.audit.AuditLogResponse
import com.melredor.android.feature.audit.AuditRepository
import com.melredor.android.feature.audit.SignInHistoryState
import com.melredor.android.feature.audit.SignInHistoryViewModel
import com.melredor.android.feature.security.AccountLockdownRepository
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorFilterChipRow
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Filter values double as chip indices, so they must stay 0, 1 and 2 in the same order as
 * filterLabels.
 */
private const val FILTER_SUCCESSFUL = 1
private const val FILTER_BLOCKED = 2

@Composable
fun SignInHistoryScreen(
    auditRepository: AuditRepository,
    onOpenDevices: () -> Unit = {},
    lockdownRepository: AccountLockdownRepository? = null,
) {
    // Only the view model's callback writes this. It is read once per composition into `current`
    // so that smart casts work.
    var signInState: SignInHistoryState by remember { mutableStateOf<SignInHistoryState>(SignInHistoryState.Loading) }
    // These holders are passed down as MutableState rather than values, so child composables can
    // flip them.
    val confirmingLockdown = remember { mutableStateOf(false) }
    val lockdownInFlight = remember { mutableStateOf(false) }
    val pendingLockdownErrorMessage = remember { mutableStateOf<String?>(null) }
    val locked = remember { mutableStateOf(false) }
    // Resolved here because stringResource works only during composition, not inside a launched
    // coroutine.
    val lockdownError = stringResource(R.string.lockdown_error)
    val loadingMore = remember { mutableStateOf(false) }
    val filterState = remember { mutableStateOf(FILTER_ALL) }
    val filter by filterState
    val scope = rememberCoroutineScope()
    // remember keeps one view model across recompositions. Its callback writes through the
    // delegated setter, so every load result recomposes the screen.
    val viewModel = remember {
        SignInHistoryViewModel({ page, size -> auditRepository.getMyActivity(page = page, size = size) }) {
            signInState = it
        }
    }

    // The Unit key makes the first load run only when the screen enters composition, not on
    // recompositions.
    LaunchedEffect(Unit) { refreshEvents(viewModel) }

    val current = signInState
    // Loading and Error carry no events, so outside Content the list is empty and failedCount is
    // 0.
    val content = current as? SignInHistoryState.Content
    val events = content?.events.orEmpty()
    // Successful sign-ins are the non-failures; blocked ones are the failures.
    val visible = when (filter) {
        FILTER_SUCCESSFUL -> events.filterNot { SignInHistoryViewModel.isFailure(it) }
        FILTER_BLOCKED -> events.filter { SignInHistoryViewModel.isFailure(it) }
        else -> events
    }
    val failedCount = content?.failedCount ?: 0
    val noDetail = stringResource(R.string.sign_in_history_no_detail)
    val successLabel = stringResource(R.string.sign_in_history_row_success)
    val failedLabel = stringResource(R.string.sign_in_history_row_failed)
    val okChip = stringResource(R.string.sign_in_history_chip_ok)
    val blockedChip = stringResource(R.string.sign_in_history_chip_blocked)

    MelreDorScreenScaffold(
        title = stringResource(R.string.section_sign_in_history),
        eyebrow = stringResource(R.string.sign_in_history_eyebrow),
        state = when {
            // Loading and Error are checked before emptiness because both also yield an empty
            // events list. Emptiness is judged on the unfiltered events, so a filter with no
            // matches still shows Content.
            current is SignInHistoryState.Loading -> MelreDorScreenState.Loading
            current is SignInHistoryState.Error -> MelreDorScreenState.Error(
                stringResource(R.string.sign_in_history_error_title),
                current.message,
                stringResource(R.string.action_retry),
            )
            events.isEmpty() -> MelreDorScreenState.Empty(
                stringResource(R.string.sign_in_history_empty_title),
                stringResource(R.string.sign_in_history_empty_body),
            )
            else -> MelreDorScreenState.Content
        },
        onRetry = { scope.launch { refreshEvents(viewModel) } },
    ) {
        // HistoryBlockContent returns a block that is invoked at once with the column's receiver.
        MelreDorBlockColumn(
            content = { HistoryBlockContent(
                events, failedCount, onOpenDevices = onOpenDevices, lockdownRepository = lockdownRepository, lockedDown = locked,
                lockdownFailure = pendingLockdownErrorMessage, confirmingLockdown = confirmingLockdown, lockingDown = lockdownInFlight,
                scope = scope, lockdownError = lockdownError,
            )(this) },
        )
        val filterLabels = listOf(
            stringResource(R.string.sign_in_history_filter_all),
            stringResource(R.string.sign_in_history_filter_successful),
            stringResource(R.string.sign_in_history_filter_blocked),
        )
        MelreDorFilterChipRow(
            options = filterLabels,
            selectedIndex = filter,
            onSelect = remember { FilterSelectionHandler(filterState) },
        )
        MelreDorSectionTitle(stringResource(R.string.sign_in_history_recent_title))
        MelreDorBlockColumn {
            // Gets both the filtered list and the whole Content state, so the list can be paged
            // while a filter is active.
            SignInHistoryContent(visible, content, onOpenDevices = onOpenDevices, filterState = filterState, failedLabel = failedLabel,
                successLabel = successLabel,
                blockedChip = blockedChip,
                okChip = okChip,
                noDetail = noDetail,
                loadingMoreState = loadingMore,
                scope = scope, viewModel = viewModel)
        }
    }
}

/**
 * Suspends the caller until load() returns on the IO dispatcher. Both the initial load and retry
 * go through here.
 */
internal suspend fun refreshEvents(viewModel: SignInHistoryViewModel) = withContext(Dispatchers.IO) { viewModel.load() }

internal fun detailOf(log: AuditLogResponse): String = listOfNotNull(log.createdAt?.replace('T', ' '), log.location, log.ipAddress)
    .map { it.trim() }
    .filter { it.isNotEmpty() }
    .joinToString(" · ")

/**
 * Used as the initial filter. Any value other than 1 or 2 falls to the else branch and shows every
 * event.
 */
private const val FILTER_ALL = 0
