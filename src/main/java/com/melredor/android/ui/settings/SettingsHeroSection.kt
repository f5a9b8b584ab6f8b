/*
 * Renders the top of the settings screen from three inputs: a hero card built from the user's name
 * and email, an error banner driven by the shared state, and the app version policy banner. The
 * error banner appears only while state holds SettingsState.Error, and it is read on each
 * recomposition. Its retry action launches viewModel.load in the given scope on the IO dispatcher.
 */
package com.melredor.android.ui.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.platformconfig.RuntimeAppVersion
import com.melredor.android.feature.settings.SettingsState
import com.melredor.android.feature.settings.SettingsViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorHeroCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
internal fun ColumnScope.SettingsHeroSection(
    name: String?,
    email: String?,
    appVersion: RuntimeAppVersion?,
    state: MutableState<SettingsState>,
    scope: CoroutineScope,
    viewModel: SettingsViewModel,
) {
    // Value falls back from name to email to the empty-profile title. For example, a null name
    // with email set shows the email as both value and subtitle. The green badge appears only when
    // name is non-null.
    MelreDorHeroCard(
        label = stringResource(R.string.settings_hero_label),
        value = name ?: email ?: stringResource(R.string.settings_profile_empty_title),
        subtitle = email ?: stringResource(R.string.settings_profile_empty_body),
        badge = name?.let { stringResource(R.string.settings_hero_badge) to MelreDorTone.Green },
    )
    // The safe cast yields null for every other state, so the banner is left out.
    val error = state.value as? SettingsState.Error
    if (error != null) {
        MelreDorBanner(
            title = stringResource(R.string.settings_profile_error_title),
            body = error.message,
            tone = MelreDorTone.Red,
            icon = MelreDorIcon.ALERT,
            actionLabel = stringResource(R.string.action_retry),
            // Retry reloads the settings off the main thread.
            onAction = { scope.launch { withContext(Dispatchers.IO) { viewModel.load() } } },
        )
    }
    // Shown in every state, including Error, with the possibly null version passed straight
    // through.
    AppVersionPolicyBanner(appVersion = appVersion)
}
