/*
 * Builds the profile screen's column body as a lambda over ColumnScope. It shows the profile
 * header in a card, an optional two-column fact grid, a fixed privacy note, and banners chosen by
 * the Content state. The state holders are shared with the caller. The replay action writes
 * replayMessage and loading: it runs the write controller's replayQueued on the IO dispatcher,
 * reports the submitted and still-queued counts, then calls reload.
 */
package com.melredor.android.ui.profile

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.profile.KycView
import com.melredor.android.feature.profile.ProfileState
import com.melredor.android.feature.profile.ProfileViewModel
import com.melredor.android.feature.profile.ProfileWriteController
import com.melredor.android.feature.profile.UserResponse
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Returns a lambda instead of composing directly, so the caller can hand it to a column as
 * content; every parameter is captured when the lambda is created.
 */
@Suppress("FunctionName")
internal fun ProfileBlockColumnContent(
    profile: UserResponse,
    content: ProfileState.Content,
    kyc: MutableState<KycView?>,
    name: MutableState<String>,
    picker: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    scope: CoroutineScope,
    viewModel: ProfileViewModel,
    context: Context,
    writeController: ProfileWriteController,
    replayMessage: MutableState<String?>,
    loading: MutableState<Boolean>,
): @Composable ColumnScope.() -> Unit = {
    // Profile card, member facts as a two-column key-value grid,
    // then the privacy note and the status banners.
    MelreDorBlockCard {
        // The shared name and kyc holders and the picker launcher are passed straight through to
        // the header, which is why this builder has to take them.
        ProfileHeaderContent(
            profile = profile,
            nameState = name,
            kycState = kyc,
            viewModel = viewModel,
            scope = scope,
            picker = picker,
        )
    }
    val memberFacts = profileMemberFacts(profile)
    if (memberFacts.isNotEmpty()) {
        // An empty fact list skips the grid card altogether rather than drawing an empty card.
        MelreDorKeyValueCard(rows = memberFacts, columns = 2)
    }
    MelreDorNote(
        body = "This card is yours. Nominees see it only after release.",
        tone = MelreDorTone.Blue,
    )
    if (content.saved) {
        // Appears only while content.saved is true.
        MelreDorBanner(
            title = stringResource(R.string.profile_saved),
            tone = MelreDorTone.Green,
            icon = MelreDorIcon.CHECK,
        )
    }
    if (content.queuedOffline > 0) {
        // Shown only when at least one write is queued; for example, queuedOffline 3 is passed as
        // the count argument of the body string.
        MelreDorBanner(
            title = stringResource(R.string.profile_queued_offline),
            body = stringResource(R.string.profile_queued_offline_count, content.queuedOffline),
            tone = MelreDorTone.Orange,
            icon = MelreDorIcon.WIFI_OFF,
            actionLabel = stringResource(R.string.profile_send_queued),
            onAction = {
                scope.launch {
                    // replayQueued runs on the IO dispatcher, and the summary comes back on the
                    // scope's own context before any state is written.
                    val summary = withContext(Dispatchers.IO) { writeController.replayQueued() }
                    // Uses context.getString rather than stringResource because this code runs
                    // inside a coroutine, outside composition.
                    replayMessage.value = context.getString(
                        R.string.profile_queued_sent,
                        summary.submitted,
                        summary.stillQueued,
                    )
                    // reload is called only after the replay and the message have both completed.
                    reload(loading, viewModel)
                }
            },
        )
    }
    replayMessage.value?.let { message ->
        MelreDorBanner(title = message, tone = MelreDorTone.Blue, icon = MelreDorIcon.SHARE)
    }
}
