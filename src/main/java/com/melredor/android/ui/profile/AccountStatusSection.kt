/*
 * Renders the account status block in a column: a note whose text and tone depend on whether the
 * profile is inactive, an error banner while a status notice is set, and a toggle button. The
 * button's action gets the shared busy, notice and loading states, the repository and the view
 * model.
 */
package com.melredor.android.ui.profile

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

@Composable
internal fun ColumnScope.AccountStatusSection(
    profile: com.melredor.android.feature.profile.UserResponse,
    statusNoticeState: androidx.compose.runtime.MutableState<String?>,
    statusBusyState: androidx.compose.runtime.MutableState<Boolean>,
    scope: kotlinx.coroutines.CoroutineScope,
    profileRepository: com.melredor.android.feature.profile.ProfileRepository,
    loadingState: androidx.compose.runtime.MutableState<Boolean>,
    viewModel: com.melredor.android.feature.profile.ProfileViewModel
) {
    // The match ignores case, so "inactive" also counts; every other status value is shown as
    // active.
    val inactive = profile.status.equals("INACTIVE", ignoreCase = true)
    MelreDorNote(stringResource(if (inactive) R.string.profile_account_inactive_body else R.string.profile_account_active_body), tone = if (inactive) MelreDorTone.Orange else MelreDorTone.Gray)
    // The banner shows only while the notice holds text; setting it back to null hides it.
    statusNoticeState.value?.let { MelreDorBanner(stringResource(R.string.profile_account_error_title), body = it, tone = MelreDorTone.Red, icon = MelreDorIcon.ALERT) }
    // The label, the variant and the flag given to the action all come from the same check, so the
    // button offers the opposite of the current status. While busy, it is disabled and marked
    // loading, which blocks repeat taps.
    MelreDorButton(stringResource(if (inactive) R.string.profile_account_reactivate else R.string.profile_account_deactivate), StatusToggleAction(scope, inactive, statusBusyState, statusNoticeState, profileRepository, loadingState, viewModel), variant = if (inactive) MelreDorButtonVariant.Secondary else MelreDorButtonVariant.Danger, enabled = !statusBusyState.value, loading = statusBusyState.value)
}
