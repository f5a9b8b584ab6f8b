/*
 * Builds a view model wired to the repository's calls, stores each state it reports in Compose
 * state, and maps that state onto the shared scaffold's loading, denied, offline, error or content
 * modes. On first composition it runs portalSurfaceLoadEffect on the IO dispatcher, and retry and
 * refresh reuse the same view model through the remembered coroutine scope. Profile draft fields
 * are held at this level and handed to the profile block. The helpers below run view-model calls
 * off the main thread and assign draft values.
 */
package com.melredor.android.ui.portal

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.portal.PortalSurfaceContent
import com.melredor.android.feature.portal.PortalSurfaceRepository
import com.melredor.android.feature.portal.PortalSurfaceState
import com.melredor.android.feature.portal.PortalSurfaceViewModel
import com.melredor.android.ui.design.MelreDorHeaderAction
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun PortalSurfaceScreen(repository: PortalSurfaceRepository) {
    // Starts at Loading, so the scaffold shows its loading mode until the view model first reports
    // through onStateChange.
    var state by remember { mutableStateOf<PortalSurfaceState>(PortalSurfaceState.Loading) }
    // Holding the drafts here rather than in the profile block keeps typed values across
    // recompositions of that block; null is the initial value for each.
    val draftEmail = remember { mutableStateOf<String?>(null) }
    val draftPhone = remember { mutableStateOf<String?>(null) }
    val draftAddress = remember { mutableStateOf<String?>(null) }
    val draftCountry = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    val uriHandler = LocalUriHandler.current

    // The remember has no keys, so one view model lives for the whole composition, and its lambdas
    // keep the repository passed on first composition even if a different one arrives later.
    val viewModel = remember {
        PortalSurfaceViewModel(
            notificationsCall = { repository.notifications() },
            profileCall = { repository.profile() },
            supportCall = { repository.support() },
            markReadCall = { id -> repository.markNotificationRead(id) },
            updateProfileCall = { body -> repository.updateProfile(body) },
            onStateChange = { state = it },
        )
    }

    // The Unit key runs this once when the screen enters composition, and the effect is cancelled
    // when the screen leaves.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) {
            portalSurfaceLoadEffect(viewModel)
        }
    }

    // This is non-null only for PortalSurfaceContent; any other state that is neither Loading nor
    // Error still maps to Content below.
    val content = state as? PortalSurfaceContent
    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.portal_surface_eyebrow),
        title = stringResource(R.string.section_portal_surface),
        onRetry = { portalSurfaceScreenRun(scope, PortalSurfaceLoadAction(viewModel)) },
        headerActions = {
            MelreDorHeaderAction(
                icon = MelreDorIcon.REFRESH,
                contentDescription = stringResource(R.string.action_retry),
                onClick = PortalSurfaceRefreshAction(viewModel, scope),
            )
        },
        state = when (val current = state) {
            is PortalSurfaceState.Loading -> MelreDorScreenState.Loading
            is PortalSurfaceState.Error -> when {
                // gateClosed is checked before offline, so an error with both flags set shows the
                // Denied state.
                current.gateClosed -> MelreDorScreenState.Denied(
                    title = stringResource(R.string.portal_surface_gate_title),
                    body = stringResource(R.string.portal_surface_gate_body),
                )
                current.offline -> MelreDorScreenState.Offline(
                    title = stringResource(R.string.state_offline_title),
                    body = stringResource(R.string.portal_offline_body),
                    retryLabel = stringResource(R.string.action_retry),
                )
                else -> MelreDorScreenState.Error(
                    title = stringResource(R.string.portal_surface_error_title),
                    body = current.message,
                    retryLabel = stringResource(R.string.action_retry),
                )
            }
            else -> MelreDorScreenState.Content
        },
    ) {
        // Returns early with an empty body whenever the state is not PortalSurfaceContent.
        val loaded = content ?: return@MelreDorScreenScaffold

        MelreDorSectionTitle(stringResource(R.string.portal_surface_notifications_title))
        PortalNotificationsContent(loaded, viewModel, scope)

        MelreDorSectionTitle(stringResource(R.string.portal_surface_profile_title))
        // The call's result is invoked immediately with the scaffold's receiver, so the block
        // renders inside this scope.
        PortalSurfaceBlockContent(loaded, viewModel, scope, draftEmail, draftPhone, draftAddress, draftCountry)(this)

        MelreDorSectionTitle(stringResource(R.string.portal_surface_support_title))
        PortalSurfaceBlock(loaded, viewModel, scope, uriHandler)
    }
}

// Runs a blocking view-model call off the main thread, on the screen's scope.
internal fun runPortalSave(scope: CoroutineScope, block: () -> Unit) {
    // The launch uses the composition-bound scope, so the job is cancelled when the screen leaves
    // composition.
    scope.launch { withContext(Dispatchers.IO) { block() } }
}

/**
 * Same behaviour as runPortalSave under a second name; the retry handler uses it.
 */
internal fun portalSurfaceScreenRun(scope: CoroutineScope, block: () -> Unit) = runPortalSave(scope, block)

/**
 * Each setter only assigns the value, and readers of that state recompose.
 */
internal fun setEmailState(state: MutableState<String>, value: String) { state.value = value }
internal fun setPhoneState(state: MutableState<String>, value: String) { state.value = value }
internal fun setAddressState(state: MutableState<String>, value: String) { state.value = value }
internal fun setCountryState(state: MutableState<String>, value: String) { state.value = value }
