package com.melredor.android.ui.portal

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.portal.GuardianSignInState
import com.melredor.android.feature.portal.GuardianSignInViewModel
import com.melredor.android.feature.portal.PortalRepository
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Guardian (representative) sign-in: request a code for the linked representative, then exchange
 * it for a portal session. The view model holds the form; this screen only draws it.
 */
@Composable
fun GuardianSignInScreen(
    representativeId: String,
    repository: PortalRepository,
    onSignedIn: () -> Unit,
    onBack: (() -> Unit)? = null,
) {
    // The view model pushes every state change into this state so the screen recomposes.
    val state = remember { mutableStateOf<GuardianSignInState?>(null) }
    val viewModel = remember(repository) {
        GuardianSignInViewModel(
            requestOtpCall = repository::requestRepresentativeOtp,
            verifyOtpCall = repository::verifyRepresentativeOtp,
            onStateChange = { state.value = it },
        )
    }
    val scope = rememberCoroutineScope()

    // Opening the form makes no request; a new representative id opens a fresh form.
    LaunchedEffect(viewModel, representativeId) { viewModel.start(representativeId) }

    // Leaves the screen once the code was exchanged for a session.
    LaunchedEffect(state.value) {
        if (state.value is GuardianSignInState.SignedIn) onSignedIn()
    }

    val form = state.value as? GuardianSignInState.Form
    MelreDorScreenScaffold(
        modifier = Modifier.testTag("screen.guardian.signin"),
        title = stringResource(R.string.guardian_intro_title),
        onBack = onBack,
        state = if (form == null) MelreDorScreenState.Loading else MelreDorScreenState.Content,
    ) {
        MelreDorBlockColumn {
            if (form != null) GuardianSignInBody(form, viewModel, scope)
        }
    }
}

// The view model's calls block on the network, so they run off the main thread.
internal fun CoroutineScope.runGuardianAction(block: () -> Unit) {
    launch(Dispatchers.IO) { block() }
}
